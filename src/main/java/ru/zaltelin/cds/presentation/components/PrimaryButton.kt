/*
 * Draws a bordered, rounded button whose container, content and border colours and padding are all
 * parameters. It can show a label, an icon, or both.
 */
package ru.zaltelin.cds.presentation.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import ru.zaltelin.cds.themes.Dimens
import ru.zaltelin.cds.themes.Palette

/**
 * Bordered button of the note card; with an empty text only the icon is drawn.
 */
@Composable
fun PrimaryButton(
    text: String = "",
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    icon: ImageVector? = null,
    enabled: Boolean = true,
    containerColor: Color = Palette.lightGray,
    contentColor: Color = Palette.primaryBlue,
    borderColor: Color = Palette.primaryBlue,
    contentPadding: PaddingValues = ButtonDefaults.ContentPadding
) {
    // Unlike the 48 dp buttons, this one sets no minimum height. Its size follows the caller's
    // modifier and contentPadding, for example smaller padding for an icon-only button.
    Button(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        shape = RoundedCornerShape(Dimens.cornerRadiusMedium),
        colors = ButtonDefaults.buttonColors(containerColor = containerColor, contentColor = contentColor),
        border = BorderStroke(Dimens.heightDivider, borderColor),
        contentPadding = contentPadding
    ) {
        if (icon != null) {
            Icon(imageVector = icon, contentDescription = null)
            // The spacer is needed only between an icon and a label, so an icon-only button keeps
            // its icon centred with no trailing gap.
            if (text.isNotEmpty()) Spacer(Modifier.width(Dimens.paddingSmall))
        }
        // An empty text draws nothing here, so with no icon either, the button is an empty
        // bordered shape.
        if (text.isNotEmpty()) Text(text = text, style = MaterialTheme.typography.labelLarge)
    }
}
