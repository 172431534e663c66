/*
 * Builds an UploadFile from a content Uri, taking the display name and size from the content
 * resolver's metadata where present and falling back to defaults.
 */
package ru.zaltelin.cds.presentation.screen.project.addproject

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.IOException
import ru.zaltelin.cds.repositories.UploadFile

/**
 * Name and size come from the content resolver when it knows them; the stream is opened only
 * when the upload reads it.
 */
fun Uri.toUploadFile(context: Context): UploadFile {
    val resolver = context.contentResolver
    var name: String? = null
    var size: Long? = null
    // query can return null, which leaves both values null. use closes the cursor, and only its
    // first row is read.
    resolver.query(this, null, null, null, null)?.use { cursor ->
        if (cursor.moveToFirst()) {
            val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
            if (nameIndex >= 0) name = cursor.getString(nameIndex)
            // A missing or null SIZE column leaves contentLength null instead of 0.
            if (sizeIndex >= 0 && !cursor.isNull(sizeIndex)) size = cursor.getLong(sizeIndex)
        }
    }
    // For example, a Uri with no display name and a last segment of 42 gets the file name 42, one
    // with neither gets image.jpg, and an unknown type becomes image/jpeg.
    return UploadFile(
        fileName = name ?: lastPathSegment ?: "image.jpg",
        contentType = resolver.getType(this) ?: "image/jpeg",
        contentLength = size,
        streamProvider = {
            resolver.openInputStream(this) ?: throw IOException("Cannot open input stream")
        }
    )
}
