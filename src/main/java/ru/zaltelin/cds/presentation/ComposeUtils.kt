/*
 * Routes focus changes to two callbacks; focus held only by a child counts as lost, since
 * isFocused covers just this node.
 */
package ru.zaltelin.cds.presentation

import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged

fun Modifier.handleFocusEvents(
    onFocusGained: () -> Unit,
    onFocusLost: () -> Unit
): Modifier = this.then(
    Modifier.onFocusChanged { focusState ->
        when {
            focusState.isFocused -> onFocusGained()
            !focusState.isFocused -> onFocusLost()
            else -> {}
        }
    }
)
