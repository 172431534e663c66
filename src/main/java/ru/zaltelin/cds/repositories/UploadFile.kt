package ru.zaltelin.cds.repositories

import java.io.InputStream

data class UploadFile(
    val fileName: String,
    val contentType: String,
    val contentLength: Long?,
    val streamProvider: () -> InputStream
) {
    fun sanitizeFileName() = fileName
        .lastIndexOf('.').takeIf { it > 0 }
        ?.let {
            val name = fileName.substring(0, it)
                .replace("".toRegex(), "_")
                .replace("_+".toRegex(), "_")
                .trim(*charArrayOf())
            val ext = fileName.substring(it + 1)
            "$name.$ext"
        } ?: fileName
            .replace("".toRegex(), "_")
            .replace("_+".toRegex(), "_")
            .trim(*charArrayOf())
}
