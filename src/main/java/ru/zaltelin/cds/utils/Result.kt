/*
 * Models loading, success or error; getOrElse returns Success data, hands Error's exception, or an
 * Exception built from its message, to onFailure, and throws on Loading.
 */
package ru.zaltelin.cds.utils

sealed class Result<out T> {
    data class Success<out T>(val data: T) : Result<T>()
    data class Error(val message: String, val exception: Throwable? = null) : Result<Nothing>()
    object Loading : Result<Nothing>()

    fun getOrElse(onFailure: (Throwable) -> Nothing): T =
        when (this) {
            is Success -> data
            is Error -> onFailure(exception ?: Exception(message))
            is Loading -> throw IllegalStateException("Невозможно получить данные из состояния Loading")
        }
}
