/*
 * Wraps an ApiError as an exception whose message falls back to the code.
 */
package ru.zaltelin.cds.api

class ApiException(
    val apiError: ApiError
) : Exception(apiError.message ?: apiError.code)
