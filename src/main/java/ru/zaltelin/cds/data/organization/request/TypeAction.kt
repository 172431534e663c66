/*
 * Serializable wrapper that carries a single required type string.
 */
package ru.zaltelin.cds.data.organization.request

import kotlinx.serialization.Serializable

@Serializable
data class TypeAction(val type: String)
