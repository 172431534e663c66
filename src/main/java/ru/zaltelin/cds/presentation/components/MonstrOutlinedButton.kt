/*
 * Draws an outlined action button whose border, icon and label share one colour, chosen by
 * isDanger. An optional small icon can come before the label.
 */
package ru.zaltelin.cds.presentation.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import ru.zaltelin.cds.themes.Dimens
import ru.zaltelin.cds.themes.Palette

/**
 * Outlined 48 dp button; isDanger draws the border and content in red.
 */
@Composable
fun MonstrOutlinedButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    icon: ImageVector? = null,
    isDanger: Boolean = false
) {
    // One colour feeds both the border and the content colour, so a danger button is red
    // throughout and any other button is blue throughout.
    val color = if (isDanger) Palette.red else Palette.primaryBlue
    OutlinedButton(
        onClick = onClick,
        modifier = modifier.heightIn(min = Dimens.buttonHeight),
        shape = RoundedCornerShape(4.dp),
        border = BorderStroke(Dimens.heightDivider, color),
        colors = ButtonDefaults.outlinedButtonColors(contentColor = color)
    ) {
        // Without an icon, no spacer is added either, so the label starts right at the button's
        // own content padding.
        if (icon != null) {
            Icon(imageVector = icon, contentDescription = null, modifier = Modifier.size(Dimens.iconSmall))
            Spacer(Modifier.width(Dimens.paddingSmall))
        }
        Text(text = text, style = MaterialTheme.typography.labelLarge)
    }
}
