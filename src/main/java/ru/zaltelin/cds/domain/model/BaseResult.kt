/*
 * Pairs an optional identifier with an optional message; either may be null.
 */
package ru.zaltelin.cds.domain.model

data class BaseResult(
    val id: String?,
    val message: String?
)
