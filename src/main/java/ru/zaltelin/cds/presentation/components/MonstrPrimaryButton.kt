/*
 * Draws a filled, rounded action button with a minimum height, an enabled flag and an optional
 * icon before the label. The colours default to the blue theme but can be replaced as a whole.
 */
package ru.zaltelin.cds.presentation.components

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import ru.zaltelin.cds.themes.Dimens
import ru.zaltelin.cds.themes.Palette

/**
 * Filled 48 dp button with an optional leading icon.
 */
@Composable
fun MonstrPrimaryButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    icon: ImageVector? = null,
    colors: ButtonColors = ButtonDefaults.buttonColors(
        containerColor = Palette.primaryBlue,
        contentColor = Palette.white,
        disabledContainerColor = Palette.primaryBlue.copy(alpha = 0.5f),
        disabledContentColor = Palette.white
    ),
    onClick: () -> Unit
) {
    // When enabled is false, the disabled colours apply. By default that is the same blue at half
    // alpha with white text, so the button looks faded. Passing custom colors replaces all four
    // values at once.
    Button(
        onClick = onClick,
        modifier = modifier.heightIn(min = Dimens.buttonHeight),
        enabled = enabled,
        shape = RoundedCornerShape(4.dp),
        colors = colors
    ) {
        // The icon and a small spacer are added together, keeping a fixed gap between the icon and
        // the label.
        if (icon != null) {
            Icon(imageVector = icon, contentDescription = null, modifier = Modifier.size(Dimens.iconSmall))
            Spacer(Modifier.width(Dimens.paddingSmall))
        }
        Text(text = text, style = MaterialTheme.typography.labelLarge)
    }
}
