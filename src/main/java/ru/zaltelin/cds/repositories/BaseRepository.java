/*
 * Base class that gives every repository the API service and database handed to its constructor.
 */
package ru.zaltelin.cds.repositories;

import ru.zaltelin.cds.api.ApiServiceInterface;
import ru.zaltelin.cds.db.AppDatabase;

public class BaseRepository {

    protected ApiServiceInterface apiService;
    protected AppDatabase db;

    BaseRepository(ApiServiceInterface apiService, AppDatabase db) {
        this.apiService = apiService;
        this.db = db;
    }

    /**
     * Callers receive failures on two separate paths: a thrown exception or an error string from
     * the server. onFinish is optional.
     */
    public interface ApiCallBack <T> {
        void onException(Throwable t);
        void onServerError(String errorMessage);
        void onSuccess(T res);

        default void onFinish() {}
    }
}
