/*
 * Lays out two outlined buttons side by side, accept in green and reject in red. Each tap goes
 * straight to the caller's callback, and the component keeps no state of its own.
 */
package ru.zaltelin.cds.presentation.screen.note_edit.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import ru.zaltelin.cds.R
import ru.zaltelin.cds.presentation.components.PrimaryButton
import ru.zaltelin.cds.themes.Dimens
import ru.zaltelin.cds.themes.Palette

/**
 * Accept and reject buttons shown to the counterparty executor of the note.
 */
@Composable
fun NoteAcceptReject(
    onAccept: () -> Unit,
    onReject: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier comes first in the chain, and fillMaxWidth is added after it, so the
    // row always spans the available width.
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(Dimens.paddingMedium)
    ) {
        // Both buttons take weight(1f), so they split the width left after the medium gap evenly,
        // whatever the lengths of their labels.
        PrimaryButton(
            text = stringResource(R.string.accept),
            onClick = onAccept,
            modifier = Modifier.weight(1f),
            contentColor = Palette.green,
            borderColor = Palette.green,
        )
        PrimaryButton(
            text = stringResource(R.string.reject),
            onClick = onReject,
            modifier = Modifier.weight(1f),
            contentColor = Palette.red,
            borderColor = Palette.red,
        )
    }
}
