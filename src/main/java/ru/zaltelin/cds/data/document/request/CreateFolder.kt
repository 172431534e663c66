/*
 * Serializable payload holding a single title string used to create a folder.
 */
package ru.zaltelin.cds.data.document.request

import kotlinx.serialization.Serializable

@Serializable
data class CreateFolder(
    val title: String
)
