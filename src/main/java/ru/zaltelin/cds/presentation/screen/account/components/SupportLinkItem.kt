/*
 * Renders one support link as a full-width light-grey card with a leading icon, the underlined
 * title and a trailing open-in-new icon, all tinted Palette.primaryBlue. It only reports taps
 * through click, so opening the link is left to the caller.
 */
package ru.zaltelin.cds.presentation.screen.account.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.OpenInNew
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ru.zaltelin.cds.themes.Palette

@Composable
fun SupportLinkItem(
    title: String,
    icon: ImageVector,
    click: () -> Unit,
) {
    // clickable comes after padding, so the 16dp side margins and 8dp vertical margins sit outside
    // the card and do not respond to taps.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .clickable(onClick = click),
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(
            containerColor = Color(0xFFF5F5F5) // Светло-серый фон
        )
    ) {
        // The fixed widths in the row add up to 16+24+12+20+16 = 88dp, so the title gets the card
        // width minus 88dp.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // There is no content description because the title text already names the link.
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = Palette.primaryBlue
            )
            Spacer(modifier = Modifier.width(12.dp))
            // weight(1f) gives the title the leftover width, which keeps the trailing icon at the
            // end edge; a long title wraps instead of pushing the icon out.
            Text(
                text = title,
                modifier = Modifier.weight(1f),
                color = Palette.primaryBlue,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                textDecoration = TextDecoration.Underline
            )
            Icon(
                imageVector = Icons.Default.OpenInNew,
                contentDescription = "Открыть ссылку",
                modifier = Modifier.size(20.dp),
                tint = Palette.primaryBlue
            )
        }
    }
}
