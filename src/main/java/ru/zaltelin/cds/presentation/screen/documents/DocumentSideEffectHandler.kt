/*
 * Passes each side effect unchanged to the given callback.
 */
package ru.zaltelin.cds.presentation.screen.documents

internal suspend fun handleDocumentSideEffect(
    effects: DocumentsSideEffects,
    onSideEffect: (DocumentsSideEffects) -> Unit
) {
    onSideEffect(effects)
}
