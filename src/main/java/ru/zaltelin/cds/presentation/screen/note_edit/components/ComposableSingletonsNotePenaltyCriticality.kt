/*
 * Keeps one RowScope button-content lambda showing an upper-case Russian label for removing
 * critical status, sized at 12 sp and semi-bold rather than the default text style.
 */
package ru.zaltelin.cds.presentation.screen.note_edit.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

object ComposableSingletonsNotePenaltyCriticalityKt {
    internal val removeCriticalButtonText: @Composable RowScope.() -> Unit = {
        Text(
            text = "СНЯТЬ КРИТИЧНОЕ",
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}
