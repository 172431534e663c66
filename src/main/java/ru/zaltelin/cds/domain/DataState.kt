/*
 * Models a data load as a closed set of states: idle, loading, full success, success with an
 * optional warning, and error.
 */
package ru.zaltelin.cds.domain

sealed interface DataState<out T> {
    object Idle : DataState<Nothing>
    object Loading : DataState<Nothing>
    data class PartialSuccess<T>(val data: T, val warning: String? = null) : DataState<T>
    data class Success<T>(val data: T) : DataState<T>
    data class Error(
        val message: String? = null,
        val messages: List<String>? = null,
        val throwable: Throwable? = null
    ) : DataState<Nothing>
}
