package ru.zaltelin.cds.db;

import android.content.Context;

import androidx.room.Room;

/**
 * Holds the one Room database of the app. A schema version change rebuilds the file empty.
 */
public class DatabaseClient {

    private static DatabaseClient instance;

    private final AppDatabase appDatabase;

    private DatabaseClient(Context context) {
        appDatabase = Room.databaseBuilder(context, AppDatabase.class, "cds")
                .fallbackToDestructiveMigration(true)
                .build();
    }

    public static synchronized DatabaseClient getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseClient(context.getApplicationContext());
        }
        return instance;
    }

    public AppDatabase getAppDatabase() {
        return appDatabase;
    }
}
