/*
 * Pairs two non-null strings, thumb and fullPath, as one immutable value.
 */
package ru.zaltelin.cds.domain.model.project

data class FileInfoDomain(
    val thumb: String,
    val fullPath: String
)
