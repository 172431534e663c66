/*
 * Renders a checkbox next to an agreement label and holds no state of its own. Toggling the box
 * reports through onCheckedChange. Tapping the label calls onClickAgreement and does not toggle
 * the box.
 */
package ru.zaltelin.cds.presentation.screen.auth.registration.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

@Composable
private fun AgreementCheckbox(
    checked: Boolean, onCheckedChange: (Boolean) -> Unit, onClickAgreement: () -> Unit
) {
    // Centers the label vertically against the checkbox.
    Row(verticalAlignment = Alignment.CenterVertically) {
        Checkbox(
            checked = checked, onCheckedChange = onCheckedChange, colors = CheckboxDefaults.colors(
                checkedColor = Color(0xFF27AE60)
            )
        )
        Text(
            text = "Я согласен с пользовательским соглашением",
            modifier = Modifier.clickable {
                // Only the text is clickable, and this click leaves checked unchanged, so the
                // caller decides what the agreement link does.
                onClickAgreement()
            },
            fontSize = 14.sp
        )
    }
}
