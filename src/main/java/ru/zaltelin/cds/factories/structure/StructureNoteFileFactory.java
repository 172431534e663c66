/*
 * Builds StructureNoteFile objects from JSON objects or strings, using Gson with null
 * serialization enabled, or directly from a note uuid, file name and user. The lenient
 * createFromJson path accepts the file either at the top level or wrapped under a file or data
 * key. It returns null instead of throwing on empty input or parse errors and reports failures
 * through Sentry's logcat adapter.
 */
package ru.zaltelin.cds.factories.structure;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.sentry.android.core.SentryLogcatAdapter;

import ru.zaltelin.cds.entities.UserEntity;
import ru.zaltelin.cds.entities.structure.StructureNoteFile;

public class StructureNoteFileFactory {

    public static StructureNoteFile createFromJson(JsonObject jsonObject) {
        JsonElement fileElement = jsonObject;

        // A null, JSON-null or empty object yields null before any parsing.
        if (jsonObject == null || jsonObject.isJsonNull() || jsonObject.entrySet().isEmpty()) {
            return null;
        }

        Gson gson = new GsonBuilder()
            .serializeNulls()
            .create();

        // A non-null file member takes priority over data; if neither is present the whole object
        // is parsed, so {"file":{...}}, {"data":{...}} and a bare file object all work.
        if(jsonObject.has("file") && !jsonObject.get("file").isJsonNull()) {
            fileElement = jsonObject.get("file");
        } else if (jsonObject.has("data") && !jsonObject.get("data").isJsonNull()) {
            fileElement = jsonObject.get("data");
        }

        if (fileElement == null || fileElement.isJsonNull()) {
            return null;
        }

        // Parse errors are logged and swallowed, so callers must handle a null result.
        try {
            return gson.fromJson(fileElement, StructureNoteFile.class);
        } catch (Exception e) {
            SentryLogcatAdapter.e("StructureNoteFileFactory", "Ошибка парсинга: " + e.getMessage(), e);
            return null;
        }
    }

    public static StructureNoteFile createFromJsonData(JsonObject message) {
        GsonBuilder builder = new GsonBuilder();
        builder.serializeNulls();
        // Unlike createFromJson, the object is parsed as given, with no unwrapping, null check or
        // error handling.
        return builder.create().fromJson(message, StructureNoteFile.class);
    }

    public static StructureNoteFile createFromJsonString(String data) {
        GsonBuilder builder = new GsonBuilder();
        builder.serializeNulls();
        return builder.create().fromJson(data, StructureNoteFile.class);
    }

    public static StructureNoteFile create(String note_uuid, String filename, UserEntity userEntity) {
        StructureNoteFile structureNoteFile = new StructureNoteFile();
        // The id starts at 0, the file is linked to its note by uuid, and the user entity is
        // stored as given.
        structureNoteFile.realmSet$id(0);
        structureNoteFile.realmSet$filename(filename);
        structureNoteFile.realmSet$user(userEntity);
        structureNoteFile.realmSet$note_uuid(note_uuid);
        return structureNoteFile;
    }
}
