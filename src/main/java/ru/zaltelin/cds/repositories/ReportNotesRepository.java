/*
 * Fetches report notes from the server and downloads files into a local cache directory.
 * downloadFile turns the caller's file name into a safe name inside that directory and returns an
 * already present file at once. Otherwise it streams the HTTP body to a temporary file that is
 * then renamed into place.
 */
package ru.zaltelin.cds.repositories;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import io.sentry.instrumentation.file.SentryFileOutputStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

import retrofit2.Response;

import ru.zaltelin.cds.StructureId;
import ru.zaltelin.cds.api.ApiResultObject;
import ru.zaltelin.cds.api.ApiServiceInterface;
import ru.zaltelin.cds.db.AppDatabase;

public class ReportNotesRepository extends BaseRepository {
    private final File cacheDir;

    /**
     * The directory must exist or be creatable; otherwise construction fails with
     * IllegalStateException.
     */
    public ReportNotesRepository(ApiServiceInterface apiService, AppDatabase db, File cacheDir) {
        super(apiService, db);
        this.cacheDir = cacheDir;

        if (!this.cacheDir.exists() && !this.cacheDir.mkdirs()) {
            throw new IllegalStateException("Cannot create cache dir: " + this.cacheDir);
        }
    }

    public Single<ApiResultObject> getReportNotes(String url, StructureId structureId) {
        return apiService.getReportNotes(url, structureId);
    }

    /**
     * Files are cached by sanitized name alone, so a second download with the same name returns
     * the existing file even if the url differs. defer runs the existence check on io at
     * subscription time.
     */
    public Single<File> downloadFile(String url, String filename) {
        return Single.<File>defer(() -> {
            final String safeName = sanitizeFileName(filename);
            final File cached = new File(cacheDir, safeName);
            if (cached.exists()) return Single.just(cached);

            return apiService.downloadFile(url)
                    .flatMap(response -> writeStreamToFile(response, cached));
        }).subscribeOn(Schedulers.io());
    }

    private Single<File> writeStreamToFile(Response<ResponseBody> response, File outFile) {
        return Single.fromCallable(() -> {
            // A non-2xx response or a missing body fails the Single with an IOException naming the
            // status code.
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code());
            }
            // Write to a temporary file first so a partial download never appears under the final name
            File tmp = File.createTempFile("dl_" + outFile.getName(), ".tmp", cacheDir);
            try (InputStream in = response.body().byteStream();
                 FileOutputStream out = SentryFileOutputStream.Factory.create(new FileOutputStream(tmp), tmp)) {

                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            if (!tmp.renameTo(outFile)) {
                throw new IOException("Failed to rename temp file");
            }
            return outFile;
        });
    }

    private String sanitizeFileName(String name) {
        if (name == null || name.isEmpty()) return "file_" + System.currentTimeMillis() + ".bin";
        // getName drops any directory part, and characters other than letters, digits, dot,
        // underscore and hyphen become underscores. Example: "../a b.pdf" becomes "a_b.pdf" and
        // "report" becomes "report.bin". A null or empty name gives "file_<current millis>.bin".
        String cleaned = new File(name).getName().replaceAll("[^a-zA-Z0-9._-]", "_");
        if (!cleaned.contains(".")) return cleaned + ".bin";
        return cleaned;
    }
}
