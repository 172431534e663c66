/*
 * Draws a compact rounded button that holds one centered row: a small tinted leading icon, an
 * optional label and an optional trailing icon. The caller supplies the icons, the label and the
 * click handler. Colors, corner radius, sizes and padding are fixed here, except the label color,
 * which comes from Palette.
 */
package ru.zaltelin.cds.presentation.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp
import ru.zaltelin.cds.themes.Palette

/**
 * With the defaults, an empty text and a null secondPainter, the button shows only the single 16dp
 * leading icon.
 */
@Composable
fun SecondaryButton(painter: Painter, onClick: () -> Unit, modifier: Modifier = Modifier, secondPainter: Painter? = null, text: String = "") {
    // The caller's modifier is applied first. The size call then fixes the slot at 56dp square,
    // and wrapContentWidth lets the button measure narrower inside that slot, centered. Zero
    // vertical padding lets the content use the button's full height.
    Button(
        onClick = onClick,
        modifier = modifier
            .size(56.dp)
            .wrapContentWidth(),
        shape = RoundedCornerShape(8.dp),
        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFE3F2FD)),
        contentPadding = PaddingValues(horizontal = 8.dp, vertical = 0.dp)
    ) {
        // The full-size Box centers the row both horizontally and vertically inside the button.
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ){
            Row(
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painter = painter,
                    contentDescription = null,
                    modifier = Modifier
                        .size(16.dp),
                    tint = Color(0xFF00BCD4)
                )

                // The 2dp gap is added even when there is no label, so it then sits between the
                // two icons or trails the lone icon.
                Spacer(Modifier.width(2.dp))
                // An empty string is the only signal for "no label". Any non-empty text, even a
                // single space, is drawn.
                if (text.isNotEmpty()) {
                    Text(
                        modifier = Modifier.padding(0.dp),
                        text = text,
                        color = Palette.textPrimary,
                        style = MaterialTheme.typography.titleSmall
                    )
                }
                // The trailing icon is larger than the leading one, 20dp against 16dp, and has its
                // own fixed tint.
                secondPainter?.let {
                    Icon(
                        painter = it,
                        contentDescription = null,
                        modifier = Modifier
                            .size(20.dp),
                        tint = Color(0xFF757575)
                    )
                }
            }
        }
    }
}
