package ru.zaltelin.cds.api

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.core.content.FileProvider
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.isSuccess
import io.sentry.android.core.SentryLogcatAdapter
import io.sentry.instrumentation.file.SentryFileOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import ru.zaltelin.cds.data.BaseResponse
import ru.zaltelin.cds.data.auth.PushToken

class KtorUserApiService(
    private val context: Context,
) : BaseApiService(), UserApiService {

    companion object {
        private const val TAG = "UserApiService"
    }

    /**
     * Network failures are rethrown unchanged; non-2xx responses become ApiException.
     */
    override suspend fun sendPushToken(entity: PushToken): BaseResponse {
        val action = "POST resend confirmation session"
        Log.d(TAG, action)

        val response = try {
            getClient().post("push") {
                commonRequest(this)
                setBody(entity)
            }
        } catch (e: Exception) {
            SentryLogcatAdapter.e(TAG, "\u274c Network error [$action]", e)
            throw e
        }

        Log.d(TAG, "$action status=${response.status.value}")
        if (!response.status.isSuccess()) {
            // Fall back to a generic HTTP error when the body carries no parsable error
            val error = parseError(response) ?: ApiError(
                response.status.value.toString(),
                "http_error",
                "",
                "HTTP ${response.status.value}"
            )
            SentryLogcatAdapter.e(TAG, "API error [$action]: ${error.message}")
            throw ApiException(error)
        }

        val result = response.body<BaseResponse>()
        Log.d(TAG, "Success [$action]")
        return result
    }

    override suspend fun downloadFile(fileUri: Uri): Uri {
        // A missing or blank last segment falls back to "document", giving "document.bin".
        val rawName = fileUri.lastPathSegment?.takeIf { it.isNotBlank() } ?: "document"
        // Keep only characters that are safe in a cache file name
        val safeName = rawName.replace(Regex("[^a-zA-Z0-9._-]"), "_")
        // A name without a dot gets ".bin", so "report" becomes "report.bin" while "a b.pdf"
        // becomes "a_b.pdf".
        val fileName = if ('.' in safeName) safeName else "$safeName.bin"
        // Files with the same cleaned name overwrite each other in the cache directory.
        val targetFile = File(context.cacheDir, fileName)
        val targetUrl = if (fileUri.isAbsolute) {
            fileUri.toString()
        } else {
            // A relative URI sends only its path, so any query or fragment is dropped.
            fileUri.path.orEmpty()
        }

        try {
            getClient().get(targetUrl)
                .body<InputStream>()
                .use { input ->
                    SentryFileOutputStream.Factory.create(FileOutputStream(targetFile), targetFile).use { output ->
                        input.copyTo(output)
                    }
                }

            // getUriForFile throws IllegalArgumentException when no provider with this authority
            // covers the cache directory.
            return FileProvider.getUriForFile(
                context,
                "${context.packageName}.provider",
                targetFile
            )
        } catch (error: Exception) {
            SentryLogcatAdapter.e(TAG, "DOWNLOAD_FAILED $fileName: ${error.message}")
            throw error
        }
    }
}
