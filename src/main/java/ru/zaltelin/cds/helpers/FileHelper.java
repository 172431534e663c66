/*
 * Copies picked content into app storage and turns files and image streams into byte arrays or
 * Base64 text. getFilePath names the copy from the source's display name, classifies it as an
 * image by its extension, and writes it to the app's external pictures directory through
 * Sentry-instrumented streams. The byte helpers either read a file as it is or decode a bitmap and
 * re-encode it as JPEG; the Uri variant first turns the image upright from its EXIF orientation.
 * Most I/O errors are printed and turned into null results.
 */
package ru.zaltelin.cds.helpers;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.util.Pair;

import androidx.exifinterface.media.ExifInterface;

import io.sentry.instrumentation.file.SentryFileInputStream;
import io.sentry.instrumentation.file.SentryFileOutputStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileHelper {
    public static Pair<File, FileType> getFilePath(Uri selectedFile, Context context) {
        String filename = FileHelper.getFilenameFromUri(context, selectedFile);

        // The extension keeps the dot, for example ".jpg". A name with no dot has none.
        String extension = filename.contains(".") ? filename.substring(filename.lastIndexOf(".")) : "";

        FileType type;
        // Only these four lowercase extensions count as images, so ".JPG" or ".gif" yields NONE.
        if (!extension.equals(".jpg") && !extension.equals(".png") && !extension.equals(".jpeg") && !extension.equals(".bmp")) {
            type = FileType.NONE;
        } else {
            type = FileType.IMAGE;
        }

        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The millisecond timestamp makes each copy's name distinct; the source name survives only
        // through its extension.
        File image = new File(storageDir,"CDS_" + System.currentTimeMillis() + extension);

        // An I/O error here is only printed, and the File and its type are returned anyway.
        try (BufferedOutputStream bos = new BufferedOutputStream(SentryFileOutputStream.Factory.create(new FileOutputStream(image), image))) {

            // read all data from uri into ByteArrayOutputStream
            InputStream inputStream = context.getContentResolver().openInputStream(selectedFile);

            // available() is only an estimate, so the buffer starts at no less than 8192 bytes and
            // grows as data arrives.
            ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.max(8192, inputStream.available()));
            int nRead;
            byte[] data = new byte[8192];

            nRead = inputStream.read(data);
            // read returns -1 at end of stream, so every chunk is collected before the whole
            // content is written in one call.
            while (nRead >= 0) {
                buffer.write(data, 0, nRead);
                nRead = inputStream.read(data);
            }

            // write all data to file
            bos.write(buffer.toByteArray());
            bos.flush();
            buffer.close();
            inputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return new Pair<>(image, type);
    }

    public static String fileToBase64(byte[] file) {
        if (file != null) {
            return Base64.encodeToString(file, Base64.NO_WRAP);
        }
        return null;
    }

    public static byte[] fileToByteArray(Context ctx, File file) {
        // The array is sized from file.length() cast to int, and a single read call fills it.
        int size = (int) file.length();
        byte[] bytes = new byte[size];

        try{
            BufferedInputStream buf = new BufferedInputStream(SentryFileInputStream.Factory.create(new FileInputStream(file), file));
            buf.read(bytes, 0, bytes.length);
            buf.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (Throwable e) {
            return bytes;
        }

        return bytes;
    }

    @Deprecated
    public static byte[] fileToByteArray(Context ctx, Uri uri) throws IOException {
        InputStream fileInputStream = ctx.getContentResolver().openInputStream(uri);

        if (fileInputStream != null) {
            InputStream exifStream = ctx.getContentResolver().openInputStream(uri);
            ExifInterface exif = new ExifInterface(exifStream);
            exifStream.close();
            int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            int rotationAngle = 0;
            // Orientation values other than these three, including mirrored ones, leave the angle
            // at 0.
            if (rotation == ExifInterface.ORIENTATION_ROTATE_90) rotationAngle = 90;
            if (rotation == ExifInterface.ORIENTATION_ROTATE_180) rotationAngle = 180;
            if (rotation == ExifInterface.ORIENTATION_ROTATE_270) rotationAngle = 270;

            Matrix matrix = new Matrix();
            matrix.postRotate(rotationAngle);
            Bitmap srcBmp = BitmapFactory.decodeStream(fileInputStream);
            Bitmap rotatedBitmap = Bitmap.createBitmap(srcBmp, 0, 0, srcBmp.getWidth(), srcBmp.getHeight(), matrix, true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The image is re-encoded as JPEG at quality 75, whatever its source format.
            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);

            byte[] imageBytes = baos.toByteArray();

            baos.close();
            rotatedBitmap.recycle();

            return imageBytes;
        }

        return null;
    }

    /**
     * Decodes the stream and re-encodes it as JPEG at quality 70; the input stream is not closed
     * here.
     */
    public static byte[] getCompressedByteArray(InputStream inputStream) throws IOException {
        byte[] byteArray = null; // Byte array
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);

        byteArray = baos.toByteArray();
        baos.close();

        bitmap.recycle();
        // return byte array
        return byteArray;
    }

    /**
     * For content uris, prefers the provider's DISPLAY_NAME. Otherwise, or when that name is null,
     * it falls back to the last path segment, so a path ending in /b/photo.png gives photo.png.
     */
    public static String getFilenameFromUri(Context context, Uri uri)
    {
        String result = null;
        if (uri.getScheme().equals("content")) {
            try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            }
        }
        if (result == null) {
            result = uri.getPath();
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }

        return result;
    }

    /**
     * Returns the text from the last dot on, for example ".pdf" for a url ending in report.pdf.
     */
    public static String getFileName(String url) {
        return url.substring(url.lastIndexOf("."));
    }

    /**
     * Only IMAGE and NONE are assigned within this class.
     */
    public enum FileType {
        DOCUMENT, IMAGE, AUDIO, VIDEO, NONE
    }
}
