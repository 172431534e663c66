/*
 * Describes a file to upload, whose contents come from a stream opened on demand, and rewrites its
 * name so the base keeps only letters, digits, underscores and hyphens.
 */
package ru.zaltelin.cds.repositories

import java.io.InputStream

data class UploadFile(
    val fileName: String,
    val contentType: String,
    val contentLength: Long?,
    val streamProvider: () -> InputStream
) {
    /**
     * The name is split only when the last dot is past index 0, so ".env" is cleaned whole to
     * "env"; "my file!.txt" becomes "my_file.txt" with the extension kept unchanged.
     */
    fun sanitizeFileName() = fileName
        .lastIndexOf('.').takeIf { it > 0 }
        ?.let {
            val name = fileName.substring(0, it)
                .replace("[^\\p{L}\\p{N}_-]".toRegex(), "_")
                .replace("_+".toRegex(), "_")
                .trim('_')
            val ext = fileName.substring(it + 1)
            "$name.$ext"
        } ?: fileName
            .replace("[^\\p{L}\\p{N}_-]".toRegex(), "_")
            .replace("_+".toRegex(), "_")
            .trim('_')
}
