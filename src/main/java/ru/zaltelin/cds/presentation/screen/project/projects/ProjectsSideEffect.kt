/*
 * The projects screen's only side effect: a snackbar message.
 */
package ru.zaltelin.cds.presentation.screen.project.projects

import ru.zaltelin.cds.presentation.UISideEffects

sealed interface ProjectsSideEffect : UISideEffects {
    data class ShowSnackbar(val message: String) : ProjectsSideEffect
}
