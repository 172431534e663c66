/*
 * Downloads a remote file into the device's public Downloads area and reports its progress,
 * success or failure through system notifications. downloadToDownloads first reserves a file name
 * that is free both in storage and among running downloads. It then streams the HTTP body either
 * into a MediaStore entry (Android 10 and later) or into a plain file (older versions). Finally it
 * releases the reservation, whatever the outcome. Both storage paths delete their partial output
 * on failure and rethrow. The reserved-name set is guarded by a single lock, and notification ids
 * come from an atomic counter, so concurrent downloads get separate notifications.
 */
package ru.zaltelin.cds.data

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ClipData
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.webkit.MimeTypeMap

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.statement.bodyAsChannel
import io.ktor.utils.io.readAvailable
import io.sentry.instrumentation.file.SentryFileOutputStream

import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.util.concurrent.atomic.AtomicInteger

import ru.zaltelin.cds.R
import ru.zaltelin.cds.domain.model.DownloadedFile
import ru.zaltelin.cds.services.UserService

class KtorFileStorage(
    private val context: Context,
    private val client: HttpClient,
    private val userService: UserService
) : FileStorage {

    /**
     * Guards reservedDownloadNames, so that the check-then-add in reserveUniqueFileName is atomic
     * and two concurrent downloads of the same name cannot both receive it.
     */
    private val downloadNameLock = Any()
    // Names handed out to downloads that are still running
    private val reservedDownloadNames = mutableSetOf<String>()
    /**
     * incrementAndGet makes the first id 1. Each download keeps its id for both the progress and
     * the result notification, so the result replaces the progress entry.
     */
    private val notificationIdSeq = AtomicInteger(0)

    /**
     * Looked up on every access rather than cached.
     */
    private val notificationManager: NotificationManager
        get() = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    init {
        createNotificationChannelIfNeeded()
    }

    override suspend fun downloadToDownloads(file: DownloadedFile) {
        // The name is reserved before any suspension point, so a concurrent call already sees it
        // as taken.
        val uniqueFile = reserveUniqueFileName(file)
        val notificationId = notificationIdSeq.incrementAndGet()
        showProgressNotification(notificationId, uniqueFile.fileName)
        try {
            val resultUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                downloadToMediaStore(uniqueFile)
            } else {
                downloadToLegacyDownloads(uniqueFile)
            }
            showSuccessNotification(notificationId, uniqueFile.fileName, resultUri, uniqueFile.mimeType)
        } catch (e: Exception) {
            showErrorNotification(notificationId, uniqueFile.fileName)
            throw e
        } finally {
            // Runs on success, failure and cancellation alike, so a name is never left reserved
            // after its download ends.
            releaseReservedFileName(uniqueFile.fileName)
        }
    }

    private suspend fun downloadToMediaStore(file: DownloadedFile): Uri {
        val resolver = context.contentResolver
        // The entry stays pending (hidden from other apps) until the content is written
        val values = ContentValues().apply {
            put(MediaStore.Downloads.DISPLAY_NAME, file.fileName)
            put(MediaStore.Downloads.MIME_TYPE, file.mimeType)
            put(MediaStore.Downloads.IS_PENDING, 1)
        }
        // A null result means no row exists yet, so error() throws before the try block and there
        // is nothing to clean up.
        val uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values)
            ?: error("Unable to create download")
        try {
            val outputStream = resolver.openOutputStream(uri)
                ?: error("Unable to open output stream")
            // use closes the stream before IS_PENDING is cleared, so the entry is published only
            // with complete content.
            outputStream.use { output ->
                downloadToOutputStream(file, output)
            }
            val doneValues = ContentValues().apply {
                put(MediaStore.Downloads.IS_PENDING, 0)
            }
            resolver.update(uri, doneValues, null, null)
            return uri
        } catch (e: Exception) {
            // Removes the pending row, so no half-written entry stays visible in Downloads.
            resolver.delete(uri, null, null)
            throw e
        }
    }

    @Suppress("DEPRECATION")
    private suspend fun downloadToLegacyDownloads(file: DownloadedFile): Uri {
        val downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        if (!downloadsDir.exists()) {
            // The mkdirs result is ignored; a directory that cannot be created surfaces as a
            // failure when the stream is opened.
            downloadsDir.mkdirs()
        }
        val outputFile = File(downloadsDir, file.fileName)
        // The trailing separator stops a sibling such as "Downloads2" from passing the prefix
        // test. canonicalPath resolves "..", so a name like "../x" lands outside the directory and
        // is rejected.
        val downloadsPath = downloadsDir.canonicalPath + File.separator
        if (!outputFile.canonicalPath.startsWith(downloadsPath)) {
            error("Invalid file name")
        }
        try {
            // append = false truncates any existing file. The stream is wrapped by Sentry's file
            // instrumentation.
            SentryFileOutputStream.Factory.create(FileOutputStream(outputFile, false), outputFile, false).use { output ->
                downloadToOutputStream(file, output)
            }
            // FileProvider throws IllegalArgumentException if the file lies outside its configured
            // paths; the catch below then deletes the file that was just written.
            return FileProvider.getUriForFile(
                context,
                "${context.packageName}.provider",
                outputFile
            )
        } catch (e: Exception) {
            outputFile.delete()
            throw e
        }
    }

    private suspend fun downloadToOutputStream(file: DownloadedFile, output: OutputStream) {
        // The token is read from userService on every request.
        val response = client.get(file.fullUrl) {
            header("Access-Token", userService.getToken())
        }
        val channel = response.bodyAsChannel()
        val buffer = ByteArray(8 * 1024)
        // readAvailable may return 0 or -1 near the end of the body, so only positive counts are
        // written. Data is copied through an 8 KiB buffer.
        while (!channel.isClosedForRead) {
            val read = channel.readAvailable(buffer)
            if (read > 0) {
                output.write(buffer, 0, read)
            }
        }
        output.flush()
    }

    private fun createNotificationChannelIfNeeded() {
        // Progress uses low importance with no badge, so it stays quiet. Results use high
        // importance with vibration and lights.
        val progressChannel = NotificationChannel(
            PROGRESS_CHANNEL_ID,
            "Загрузка файлов",
            NotificationManager.IMPORTANCE_LOW
        ).apply {
            description = "Ход загрузки файлов"
            setShowBadge(false)
        }
        val resultChannel = NotificationChannel(
            RESULT_CHANNEL_ID,
            "Загрузки завершены",
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            description = "Уведомления об успешной или неудачной загрузке"
            enableVibration(true)
            enableLights(true)
        }
        notificationManager.createNotificationChannel(progressChannel)
        notificationManager.createNotificationChannel(resultChannel)
    }

    private fun hasNotificationPermission(): Boolean {
        // Before Android 13 no runtime grant exists, so posting is allowed. Without the permission
        // every show* method returns silently, and the download itself still runs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return true
        return ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.POST_NOTIFICATIONS
        ) == android.content.pm.PackageManager.PERMISSION_GRANTED
    }

    private fun showProgressNotification(notificationId: Int, fileName: String) {
        if (!hasNotificationPermission()) return
        val notification = NotificationCompat.Builder(context, PROGRESS_CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle("Загрузка файла")
            .setContentText(fileName)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setProgress(0, 0, true)
            .build()
        notificationManager.notify(notificationId, notification)
    }

    private fun showSuccessNotification(notificationId: Int, fileName: String, fileUri: Uri, mimeType: String) {
        if (!hasNotificationPermission()) return
        // Using notificationId as the request code keeps each download's PendingIntent distinct;
        // with FLAG_UPDATE_CURRENT, a shared code would overwrite an earlier intent.
        val openIntent = createOpenFilePendingIntent(notificationId, fileUri, mimeType)
        val notification = NotificationCompat.Builder(context, RESULT_CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle("Файл загружен")
            .setContentText(fileName)
            .setContentIntent(openIntent)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_STATUS)
            .setDefaults(NotificationCompat.DEFAULT_ALL)
            .setAutoCancel(true)
            .build()
        notificationManager.notify(notificationId, notification)
    }

    private fun createOpenFilePendingIntent(requestCode: Int, fileUri: Uri, mimeType: String): PendingIntent {
        val resolvedMimeType = if (mimeType.isNotBlank()) {
            mimeType
        } else {
            // Falls back to the extension found in the uri, e.g. "…/report.pdf" gives
            // "application/pdf". If no extension maps to a type, it uses
            // "application/octet-stream".
            MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(fileUri.toString()).orEmpty())
                ?: "application/octet-stream"
        }
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(fileUri, resolvedMimeType)
            // Putting the uri in ClipData as well as data lets the read grant reach the viewer
            // activity.
            clipData = ClipData.newRawUri("", fileUri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // Needed because the activity is started from a non-activity context.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        return PendingIntent.getActivity(
            context,
            requestCode,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    private fun showErrorNotification(notificationId: Int, fileName: String) {
        if (!hasNotificationPermission()) return
        val notification = NotificationCompat.Builder(context, RESULT_CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle("Ошибка загрузки")
            .setContentText(fileName)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_ERROR)
            .setDefaults(NotificationCompat.DEFAULT_ALL)
            .setAutoCancel(true)
            .build()
        notificationManager.notify(notificationId, notification)
    }

    // Picks "name (n).ext" until the name is free on disk and among running downloads
    private fun reserveUniqueFileName(file: DownloadedFile): DownloadedFile {
        synchronized(downloadNameLock) {
            var candidate = file.fileName
            var counter = 1
            // The suffix is always built from the original name. For example, if "a.pdf" and "a
            // (1).pdf" are taken, the loop yields "a (2).pdf", never "a (1) (1).pdf".
            while (isDownloadNameTaken(candidate)) {
                candidate = appendNameSuffix(file.fileName, counter)
                counter++
            }
            // Stays in the set until releaseReservedFileName, so downloads started meanwhile skip
            // it even before the file exists.
            reservedDownloadNames.add(candidate)
            return file.copy(fileName = candidate)
        }
    }

    private fun releaseReservedFileName(fileName: String) {
        synchronized(downloadNameLock) {
            reservedDownloadNames.remove(fileName)
        }
    }

    /**
     * Callers hold downloadNameLock. The in-memory set is checked first; after that, Android 10+
     * queries MediaStore by display name, while older versions test for the file on disk.
     */
    private fun isDownloadNameTaken(fileName: String): Boolean {
        if (reservedDownloadNames.contains(fileName)) return true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val resolver = context.contentResolver
            return resolver.mediaStoreDownloadExists(fileName)
        }
        val downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        return File(downloadsDir, fileName).exists()
    }

    private fun ContentResolver.mediaStoreDownloadExists(displayName: String): Boolean {
        val projection = arrayOf(MediaStore.Downloads._ID)
        val selection = "${MediaStore.Downloads.DISPLAY_NAME} = ?"
        val selectionArgs = arrayOf(displayName)
        val cursor: Cursor? = query(
            MediaStore.Downloads.EXTERNAL_CONTENT_URI,
            projection,
            selection,
            selectionArgs,
            null
        )
        // A null cursor counts as "not found".
        return cursor?.use { it.count > 0 } ?: false
    }

    private fun appendNameSuffix(fileName: String, suffix: Int): String {
        val dotIndex = fileName.lastIndexOf('.')
        // dotIndex > 0 treats a leading-dot name such as ".env" as having no extension, giving
        // ".env (1)". "x.tar.gz" becomes "x.tar (1).gz".
        return if (dotIndex > 0) {
            val name = fileName.substring(0, dotIndex)
            val extension = fileName.substring(dotIndex)
            "$name ($suffix)$extension"
        } else {
            "$fileName ($suffix)"
        }
    }

    companion object {
        private const val PROGRESS_CHANNEL_ID = "file_download_progress"
        /**
         * Once a channel is created, the app cannot change its importance, so new settings only
         * take effect under a new id.
         */
        private const val RESULT_CHANNEL_ID = "file_download_result_v2"
    }
}
