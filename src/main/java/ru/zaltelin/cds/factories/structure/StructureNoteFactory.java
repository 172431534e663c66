/*
 * Creates StructureNote objects from JSON, by cloning an existing note, or from scratch for a
 * document point or a structure. The JSON paths that build notes register DateDeserializer for
 * java.util.Date fields, while the count path uses a plain Gson. cloneNote detaches the source
 * from Realm, resets identity and per-note data, assigns the given user and shifts any deadline so
 * that it keeps the same distance from the creation date. Notes made from scratch start in the
 * open state, are marked new, are stamped with the current date and get a uuid from the note
 * itself.
 */
package ru.zaltelin.cds.factories.structure;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import io.realm.Realm;
import io.realm.RealmList;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ru.zaltelin.cds.db.DateDeserializer;
import ru.zaltelin.cds.entities.UserEntity;
import ru.zaltelin.cds.entities.structure.StructureNote;
import ru.zaltelin.cds.entities.structure.StructureNoteCount;
import ru.zaltelin.cds.helpers.DateHelper;

public class StructureNoteFactory {
    public static StructureNote createFromJson(JsonObject message) {
        GsonBuilder builder = new GsonBuilder();
        // Date fields in the note JSON are read by the project's DateDeserializer and not by
        // Gson's default date handling.
        builder.registerTypeAdapter(java.util.Date.class, new DateDeserializer());
        return builder.create().fromJson(message, StructureNote.class);
    }

    public static List<StructureNote> createListFromJson(JsonObject message) {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(java.util.Date.class, new DateDeserializer());
        Type listType = new TypeToken<List<StructureNote>>(){}.getType();
        // Only the array stored under the notes key is parsed; other keys of the message are
        // ignored.
        return builder.create().fromJson(message.getAsJsonArray("notes"), listType);
    }

    public static List<StructureNote> createListFromJsonString(String message) {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(java.util.Date.class, new DateDeserializer());
        Type listType = new TypeToken<List<StructureNote>>(){}.getType();
        // Expects the whole string to be a JSON array of notes, unlike createListFromJson, which
        // looks up a notes key.
        return builder.create().fromJson(message, listType);
    }

    public static StructureNoteCount getCountNoteFromJson(JsonObject message) {
        Gson gson = new Gson();
        // Reads only the noteCount member, using a plain Gson that has no date adapter.
        return gson.fromJson(message.get("noteCount"), StructureNoteCount.class);
    }

    public static StructureNote createFromJsonString(String note) {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(java.util.Date.class, new DateDeserializer());
        StructureNote structureNote = builder.create().fromJson(note, StructureNote.class);

        // The text is parsed a second time as a tree, so changedFields can be rebuilt by hand from
        // the raw JSON.
        JsonObject jsonObject = JsonParser.parseString(note).getAsJsonObject();
        // Without the key, or when its value is not an array, changedFields stays as Gson set it.
        if (jsonObject.has("changedFields") && jsonObject.get("changedFields").isJsonArray()) {
            JsonArray noteJsonArray = jsonObject.getAsJsonArray("changedFields");
            // A fresh list replaces whatever Gson placed there and only string items are kept: for
            // ["title", 5, null] the list ends up as ["title"].
            structureNote.changedFields = new ArrayList<>();

            for (JsonElement jsonElement : noteJsonArray) {
                if (jsonElement.isJsonPrimitive() && jsonElement.getAsJsonPrimitive().isString()) {
                    String stringValue = jsonElement.getAsString();
                    structureNote.changedFields.add(stringValue);
                }
            }
        }
        return structureNote;
    }

    public static StructureNote cloneNote(StructureNote note, UserEntity userEntity, Context context) {
        StructureNote copyNote;
        try (Realm realm = Realm.getDefaultInstance()) {
            // copyFromRealm returns an unmanaged copy, so the resets below change only the clone
            // and not the stored note; try-with-resources closes the Realm instance afterward.
            copyNote = realm.copyFromRealm(note);
        }

        // A zero id and number plus is_new set to true make the clone look like a freshly created
        // note and not the source.
        copyNote.realmSet$id(0);
        copyNote.realmSet$number(0);
        copyNote.realmSet$is_new(true);

        // This runs before the deadline block, which reads the copy's date_created.
        copyNote.setDateCreatedUpdate(new Date());


        // Comments and extra marks are not carried over to the copy.
        copyNote.realmSet$noteComments(null);
        copyNote.realmSet$noteExtraMarks(null);

        // The work type is cleared both as an id and as an object, and the reopen flag is set to
        // 0.
        copyNote.realmSet$work_type_id(null);
        copyNote.realmSet$workType(null);
        copyNote.realmSet$is_reopen(0);


        // The copied uuid is cleared first, so getUuid is called on a note with no uuid and not on
        // the source's.
        copyNote.realmSet$uuid(null);
        copyNote.realmSet$uuid(copyNote.getUuid(context));
        // The copy starts with an empty list of changed fields.
        copyNote.changedFields = new ArrayList<>();

        // The copy is attributed to the given user, not to the author of the source note.
        copyNote.realmSet$user(StructureNoteUserFactory.create(userEntity));

        copyNote.realmSet$isCopied(true);

        // Only notes with a deadline get one. The gap in days between the original's creation date
        // and its deadline is measured and added to the copy's creation date. A 5-day gap gives a
        // date 5 days after the copy was created.
        if (note.realmGet$date_deadline() != null) {
            // Both dates are cut to yyyy-MM-dd before the difference is taken, so time of day does
            // not change the day count.
            DateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");
            String outputText = outputFormat.format(note.realmGet$date_created());
            outputFormat = new SimpleDateFormat("yyyy-MM-dd");
            String dateDeadLine = outputFormat.format(note.realmGet$date_deadline());
            
            // DateHelper.getDaysDiff measures the gap between the two day strings, and
            // DateHelper.addDays returns the shifted date formatted with the same pattern.
            int daysDiff = DateHelper.getDaysDiff(outputText, dateDeadLine);
            copyNote.realmSet$date_deadline(DateHelper.addDays(
                outputFormat.format(copyNote.realmGet$date_created()),
                daysDiff,
                "yyyy-MM-dd"
            ));
        }

        // Files are replaced with an empty RealmList, so the copy starts with no attachments while
        // the field stays non-null.
        copyNote.realmSet$noteFiles(new RealmList<>());
        return copyNote;
    }

    public static StructureNote createFromDocument(float pX, float pY, int documentId, int structureId, UserEntity userEntity, Context context) {
        StructureNote structureNote = new StructureNote();
        structureNote.realmSet$id(0);
        structureNote.realmSet$pX(pX);
        structureNote.realmSet$pY(pY);
        // New notes made from a document start in the open state and are tied to both the document
        // and the structure ids.
        structureNote.realmSet$state("open");

        structureNote.realmSet$document_id(documentId);
        structureNote.realmSet$structure_id(structureId);
        structureNote.setDateCreatedUpdate(new Date());
        structureNote.realmSet$user(StructureNoteUserFactory.create(userEntity));
        structureNote.realmSet$is_new(true);
        // The uuid is requested last, once the other fields are set, using the given Context.
        structureNote.realmSet$uuid(structureNote.getUuid(context));
        return structureNote;
    }

    /**
     * Unlike createFromDocument, no id, document or position is set here, and getUuid is called
     * with a null Context.
     */
    public static StructureNote createEmpty(int structureId, UserEntity userEntity) {
        StructureNote structureNote = new StructureNote();
        structureNote.realmSet$state("open");
        structureNote.realmSet$structure_id(structureId);
        structureNote.setDateCreatedUpdate(new Date());
        structureNote.realmSet$user(StructureNoteUserFactory.create(userEntity));
        structureNote.realmSet$is_new(true);
        structureNote.realmSet$uuid(structureNote.getUuid(null));
        return structureNote;
    }
}
