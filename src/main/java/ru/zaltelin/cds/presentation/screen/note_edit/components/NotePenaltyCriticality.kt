/*
 * Shows two stacked status rows for a note being edited: an optional fine row and a criticality
 * row that is always present. Each row has a read-only checkbox, a label and a trailing action
 * that appears only when its flags allow it. The composable keeps no state of its own. The caller
 * passes in the booleans, receives user intent only through the two click callbacks, and must
 * recompose with new flags for the checkboxes to change.
 */
package ru.zaltelin.cds.presentation.screen.note_edit.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import ru.zaltelin.cds.R
import ru.zaltelin.cds.presentation.components.PrimaryButton
import ru.zaltelin.cds.themes.Dimens
import ru.zaltelin.cds.themes.Palette

/**
 * canRemoveCriticality defaults to false and showFine to true, so a caller that omits both gets
 * the fine row but never the remove button.
 */
@Composable
fun NotePenaltyCriticality(
    hasFine: Boolean,
    isCritical: Boolean,
    canSetFineManual: Boolean,
    canRemoveCriticality: Boolean = false,
    showFine: Boolean = true,
    onCreateFineClick: () -> Unit,
    onRemoveCriticalClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier is applied first and fillMaxWidth is chained after it, so the column
    // always stretches across the available width.
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
    ) {
        // When showFine is false, both the fine row and its divider are skipped, leaving the
        // criticality row at the top with no separator above it.
        if (showFine) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = Dimens.paddingHorizontal, vertical = Dimens.paddingMedium),
                horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically
            ) {
                // Passing null for onCheckedChange makes the checkbox a pure indicator, so tapping
                // it does nothing and it only reflects hasFine.
                Checkbox(
                    checked = hasFine,
                    onCheckedChange = null,
                    colors = CheckboxDefaults.colors(
                        checkedColor = Palette.blue,
                        uncheckedColor = Palette.border,
                        checkmarkColor = Color.White
                    )
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = "Штраф",
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurface
                )
                // This weighted spacer takes all leftover width, which pushes any action button to
                // the row's end edge.
                Spacer(modifier = Modifier.weight(1f))
                // For example, hasFine=false with canSetFineManual=true shows the button, and once
                // the caller flips hasFine to true the button disappears and the box shows
                // checked.
                if (!hasFine && canSetFineManual) {
                    PrimaryButton(
                        text = "СОЗДАТЬ ШТРАФ",
                        borderColor = Palette.primaryBlue,
                        contentPadding = PaddingValues(horizontal = Dimens.paddingSmall, vertical = 0.dp),
                        onClick = onCreateFineClick
                    )
                }
            }
            // The divider is drawn only together with the fine row and separates it from the
            // criticality row.
            HorizontalDivider(
                thickness = 1.dp,
                color = Palette.border,
            )
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = Dimens.paddingHorizontal, vertical = Dimens.paddingMedium),
            horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically
        ) {
            // This is the same display-only checkbox setup as above, here mirroring isCritical.
            Checkbox(
                checked = isCritical,
                onCheckedChange = null,
                colors = CheckboxDefaults.colors(
                    checkedColor = Palette.blue,
                    uncheckedColor = Palette.border,
                    checkmarkColor = Color.White
                )
            )
            Spacer(modifier = Modifier.width(8.dp))
            Text(
                text = "Критичное",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurface
            )
            Spacer(modifier = Modifier.weight(1f))
            // The remove action needs both a critical note and caller permission, so with the
            // default canRemoveCriticality it never appears.
            if (isCritical && canRemoveCriticality) {
                // A transparent container with blue content gives a text-style button, and its
                // label comes from string resources rather than a literal.
                Button(
                    onClick = onRemoveCriticalClick,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color.Transparent,
                        contentColor = Palette.blue
                    )
                ) {
                    Text(stringResource(R.string.remove))
                }
            }
        }
    }
}
