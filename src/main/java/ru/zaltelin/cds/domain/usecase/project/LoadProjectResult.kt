package ru.zaltelin.cds.domain.usecase.project

/**
 * Result of loading a project
 */
sealed class LoadProjectResult {
    object Success : LoadProjectResult()
    /**
     * Only the message text is kept, not the exception that caused it.
     */
    data class Error(val message: String) : LoadProjectResult()
}
