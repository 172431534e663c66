/*
 * Reads and writes files in app-private storage and scales or crops bitmaps. It also shares a
 * saved PDF through a FileProvider content URI. Some methods resolve names against the filesDir
 * field, while others always use the root files directory. Because the folder variant of saveFile
 * reassigns filesDir, every later stream save, bitmap read and PDF save goes into that folder.
 */
package ru.zaltelin.cds.services;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.core.content.FileProvider;

import io.sentry.instrumentation.file.SentryFileOutputStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ru.zaltelin.cds.helpers.ImageHelper;

public class FileService {
    private final Context context;
    /**
     * Starts as the app files directory, but saveFile(folder, name, data) repoints it for the rest
     * of this object's life.
     */
    private File filesDir;

    public FileService(Context context) {
        this.context = context;
        this.filesDir = context.getFilesDir();
    }

    /**
     * Copies in 50 KB chunks until read returns zero or -1. The input stream is not closed here.
     */
    public void saveFile(String fileName, InputStream inputStream) throws IOException {
        File file = new File(filesDir, fileName);
        // The Sentry wrapper records file I/O for monitoring around the plain stream.
        try (FileOutputStream outputStream = SentryFileOutputStream.Factory.create(new FileOutputStream(file), file)) {
            byte[] buffer = new byte[50 * 1024];
            int read;
            while ((read = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, read);
            }
        }
    }

    public void saveFile(String folderName, String fileName, byte[] data) throws IOException {
        filesDir = new File(context.getFilesDir(), folderName);
        // Creates any missing parent folders. The result is not checked, so a failure shows up
        // when the file is opened.
        filesDir.mkdirs();

        // Без имени файла генерируется имя по текущему времени
        fileName = fileName == null || fileName.equals("") ?
                "CDS_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) : fileName;
        // A null or empty name becomes "CDS_" followed by the current local time in
        // yyyyMMdd_HHmmss form.
        String filePath = filesDir.getAbsolutePath() + "/" + fileName;
        try (FileOutputStream outputStream = SentryFileOutputStream.Factory.create(
                new FileOutputStream(filePath),
                filePath
        )) {
            outputStream.write(data);
            outputStream.flush();
        }
    }

    public void removeFile(String fileName) {
        // Always looks in the root files directory, even after filesDir has been repointed.
        File file = readFile(fileName);
        if (file.exists()) {
            file.delete();
        }
    }

    public void saveFile(String fileName, byte[] data) throws IOException {
        File file = new File(context.getFilesDir(), fileName);

        try (FileOutputStream outputStream = SentryFileOutputStream.Factory.create(new FileOutputStream(file), file)) {
            outputStream.write(data);
            outputStream.flush();
        }
    }

    public void saveFile(String fileName, Bitmap bitmap, float width, float height) throws IOException {
        // The float sizes are truncated to ints. getResizedBitmap crops from the top-left corner
        // rather than scaling, so both sizes must fit inside the source bitmap.
        byte[] data = ImageHelper.bitmapToByteArray(getResizedBitmap(bitmap, (int) width, (int) height));
        saveFile(fileName, data);
    }

    public File readFile(String fileName) {
        return new File(context.getFilesDir(), fileName);
    }

    /**
     * Returns null when the file is missing or cannot be decoded, and swallows any exception.
     * Otherwise the image is scaled to exactly width by height, truncated to ints.
     */
    public Bitmap readFileBitmap(String fileName, float width, float height) {
        File file = new File(filesDir, fileName);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(file.getPath(), options);
            if (bitmap != null) bitmap = Bitmap.createScaledBitmap(bitmap, (int) width, (int) height, true);
        } catch (Exception ignored) {
        }

        return bitmap;
    }

    public Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
        return Bitmap.createBitmap(bm, 0, 0, newWidth, newHeight, null, false);
    }

    /**
     * Saves under filesDir, then returns a content URI for the authority packageName +
     * ".provider". FileProvider requires that authority to be declared and to cover this
     * directory.
     */
    public Uri savePdfAndGetUri(InputStream data, String fileName) throws IOException {
        File file = new File(filesDir, fileName);
        saveFile(fileName, data);

        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }
}
