/*
 * Draws a full-width row holding a themed checkbox, then agreement text whose taps go to their own
 * callback. The checkbox keeps no state of its own: it shows the checked value passed in and
 * reports toggles through onCheckedChange, so the caller must store the new value for the box to
 * change.
 */
package ru.zaltelin.cds.presentation.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import ru.zaltelin.cds.themes.Palette

@Composable
fun MonstrAgreementCheckbox(
    checked: Boolean,
    text: String,
    onCheckedChange: (Boolean) -> Unit,
    onAgreementClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Checked boxes fill with Palette.green, unchecked ones are outlined in Palette.border,
        // and the mark is white.
        val colors = CheckboxDefaults.colors(
            checkedColor = Palette.green,
            uncheckedColor = Palette.border,
            checkmarkColor = Color.White,
        )

        Checkbox(
            checked = checked,
            onCheckedChange = onCheckedChange,
            colors = colors
        )

        Spacer(modifier = Modifier.width(8.dp))

        // The text gets only onAgreementClick, so tapping it never calls onCheckedChange.
        ClickableAgreementText(
            text = text, onAgreementClick = onAgreementClick
        )
    }
}
