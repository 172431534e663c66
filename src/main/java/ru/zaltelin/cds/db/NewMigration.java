/*
 * Upgrades a Realm file step by step from its stored schema version. migrate runs a chain of if
 * blocks keyed on oldVersion. Each block edits the schema or data for one version and then bumps
 * the local counter, so the next block runs in the same call and an old file passes through every
 * later step in order. The blocks for versions 5 through 10 first delete all stored objects and
 * reset a saved preference through clearSavedNotes.
 */
package ru.zaltelin.cds.db;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.RealmList;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

import java.util.Date;

public class NewMigration implements RealmMigration {

    /**
     * Read only by clearSavedNotes, to reach the app's SharedPreferences.
     */
    private Context context;

    public NewMigration(Context context) {
        this.context = context;
    }

    /**
     * oldVersion is a local copy advanced in place, and newVersion is never read, so the blocks
     * themselves bound the chain. For example, a file at version 19 runs the 19, 20 and 21 blocks
     * and none of the earlier ones.
     */
    @Override
    public void migrate(@NonNull DynamicRealm realm, long oldVersion, long newVersion) {
        // DynamicRealm exposes an editable schema
        RealmSchema schema = realm.getSchema();

        // Turns the single string field data into a list of strings. A temporary list field is
        // added, and each object's old value is copied in as a one-element list. The old field is
        // then dropped and the list takes its name.
        if(oldVersion == 1) {
            schema.get("ProjectStructureEntity")
                    .addRealmListField("data_tmp", String.class)
                    .transform(obj -> {
                        String data = obj.getString("data");
                        RealmList<String> newList = new RealmList<>();
                        newList.add(data);
                        obj.setList("data_tmp", newList);
                    })
                    .removeField("data")
                    .renameField("data_tmp", "data");
            oldVersion++;
        }

        if(oldVersion == 2){
            RealmObjectSchema structureNote = schema.get("StructureNote");
            // Here and in the blocks for versions 3 to 9, the counter moves only when the class
            // exists. If the class is absent, oldVersion stays put and no later block matches.
            if(structureNote != null){
                // Lets retention_count hold null.
                structureNote.setNullable("retention_count", true);
                oldVersion++;
            }
        }

        if(oldVersion == 3){
            RealmObjectSchema structureEntity = schema.get("Structure");
            if(structureEntity != null){
                structureEntity.addIndex("projectId");
                oldVersion++;
            }
        }

        if(oldVersion == 4){
            RealmObjectSchema structureExecutor = schema.get("StructureExecutor");
            RealmObjectSchema structureNoteExecutor = schema.get("StructureNoteExecutor");
            if(structureExecutor != null){
                structureExecutor.addField("organization_id", Integer.class);
                // Adds the same nullable Integer column to both executor classes.
                structureNoteExecutor.addField("organization_id", Integer.class);
                oldVersion++;
            }
        }

        if (oldVersion == 5) {
            // All stored objects are deleted before the schema change, so the new fields never
            // need values for existing rows.
            clearSavedNotes(realm);

            RealmObjectSchema structureNote = schema.get("StructureNote");
            if (structureNote != null) {
                // Boxed Date fields are added as nullable columns.
                structureNote.addField("inwork_changed_at", Date.class);
                structureNote.addField("completed_changed_at", Date.class);
                oldVersion++;
            }
        }

        if (oldVersion == 6) {
            clearSavedNotes(realm);

            RealmObjectSchema structureNote = schema.get("StructureNote");
            if (structureNote != null) {
                structureNote.addField("accept_status", String.class);
                structureNote.addField("accept_message", String.class);
                // The primitive boolean.class makes show_accept a non-null field.
                structureNote.addField("show_accept", boolean.class);
                oldVersion++;
            }
        }

        if (oldVersion == 7) {
            clearSavedNotes(realm);

            RealmObjectSchema structureNote = schema.get("StructureNote");
            if (structureNote != null) {
                structureNote.addField("isQualityControl", Integer.class);
                // setRequired turns the boxed Integer column into a non-null one.
                structureNote.setRequired("isQualityControl", true);
                oldVersion++;
            }
        }

        if (oldVersion == 8) {
            clearSavedNotes(realm);

            RealmObjectSchema structureNote = schema.get("ProjectStructureEntity");
            if (structureNote != null) {
                // Drops the structure field from ProjectStructureEntity; the wipe above runs
                // first.
                structureNote.removeField("structure");
                oldVersion++;
            }
        }

        if (oldVersion == 9) {
            clearSavedNotes(realm);

            RealmObjectSchema structureNote = schema.get("StructureNote");
            if (structureNote != null) {
                structureNote.addField("inspection_index", String.class);
                structureNote.addField("inspection_number", String.class);
                structureNote.addField("inspection_location", String.class);
                oldVersion++;
            }
        }

        if (oldVersion == 10) {
            clearSavedNotes(realm);

            RealmObjectSchema structureNote = schema.get("StructureNote");
            if (structureNote != null) {
                // From this version on, hasField guards let a step run on a file that already has
                // the column without failing.
                if (!structureNote.hasField("correctiveAction")) {
                    structureNote.addField("correctiveAction", String.class);
                }
                if (!structureNote.hasField("hasFine")) {
                    structureNote.addField("hasFine", Boolean.class);
                    structureNote.setRequired("hasFine", true);
                }
            }

            RealmObjectSchema structureNoteNtd = schema.get("StructureNoteNtd");
            if (structureNoteNtd != null) {
                if (!structureNoteNtd.hasField("correctiveAction")) {
                    structureNoteNtd.addField("correctiveAction", String.class);
                }
            }
            // The counter advances whether or not the classes were found.
            oldVersion++;
        }

        // No clearSavedNotes call from version 11 onward, so existing objects are kept and receive
        // the new columns.
        if (oldVersion == 11) {
            RealmObjectSchema structureNote = schema.get("StructureNote");
            if (structureNote != null) {
                if (!structureNote.hasField("isCopied")) {
                    structureNote.addField("isCopied", Boolean.class);
                    structureNote.setRequired("isCopied", true);
                }
            }

            oldVersion++;
        }

        if (oldVersion == 12) {
            RealmObjectSchema structureNoteNtd = schema.get("StructureNoteNtd");
            if (structureNoteNtd != null) {
                if (!structureNoteNtd.hasField("isCritical")) {
                    // isCritical is added as a required Boolean to both StructureNoteNtd and
                    // StructureNote.
                    structureNoteNtd.addField("isCritical", Boolean.class);
                    structureNoteNtd.setRequired("isCritical", true);
                }
            }

            RealmObjectSchema structureNote = schema.get("StructureNote");
            if (structureNote != null) {
                if (!structureNote.hasField("isCritical")) {
                    structureNote.addField("isCritical", Boolean.class);
                    structureNote.setRequired("isCritical", true);
                }

                if (!structureNote.hasField("isHasPrescription")) {
                    structureNote.addField("isHasPrescription", Boolean.class);
                    structureNote.setRequired("isHasPrescription", true);
                }
            }

            oldVersion++;
        }


        if (oldVersion == 13) {
            RealmObjectSchema structureNote = schema.get("StructureNote");
            if (structureNote != null) {
                if (!structureNote.hasField("generalContractor")) {
                    // Link fields point at existing classes whose schemas are fetched here.
                    // generalContractor refers to an organization entry and
                    // generalContractorExecutor to an executor.
                    structureNote.addRealmObjectField(
                            "generalContractor",
                            schema.get("StructureNoteExecutorOrganizationEntity"));
                }
                if (!structureNote.hasField("generalContractorExecutor")) {
                    structureNote.addRealmObjectField(
                            "generalContractorExecutor",
                            schema.get("StructureNoteExecutor"));
                }
            }

            oldVersion++;
        }

        if (oldVersion == 14) {

            RealmObjectSchema structureNoteExtraMark = schema.get("StructureNoteExtraMark");
            // The class is created only if absent, then each column is added only if missing. A
            // partly present class is therefore completed rather than recreated.
            if (structureNoteExtraMark == null) {
                structureNoteExtraMark = schema.create("StructureNoteExtraMark");
            }

            if (!structureNoteExtraMark.hasField("id")) {
                structureNoteExtraMark.addField("id", Integer.class);
                structureNoteExtraMark.setRequired("id", true);
            }

            if (!structureNoteExtraMark.hasField("pX")) {
                structureNoteExtraMark.addField("pX", Float.class);
                structureNoteExtraMark.setRequired("pX", true);
            }

            if (!structureNoteExtraMark.hasField("pY")) {
                structureNoteExtraMark.addField("pY", Float.class);
                structureNoteExtraMark.setRequired("pY", true);
            }

            if (!structureNoteExtraMark.hasField("uuid")) {
                structureNoteExtraMark.addField("uuid", String.class);
                structureNoteExtraMark.setRequired("uuid", true);
            }

            RealmObjectSchema structureNote = schema.get("StructureNote");
            if (structureNote != null) {
                // Links each note to a list of its extra marks.
                structureNote.addRealmListField("noteExtraMarks", structureNoteExtraMark);
            }

            oldVersion++;
        }

        if (oldVersion == 15) {

            RealmObjectSchema structureNoteExtraMark = schema.get("StructureNoteExtraMark");
            // Dropping and re-adding uuid replaces the required column made in version 14 with a
            // nullable one. Any stored uuid values are lost.
            if (structureNoteExtraMark != null && structureNoteExtraMark.hasField("uuid")) {
                structureNoteExtraMark.removeField("uuid");
                structureNoteExtraMark.addField("uuid", String.class);
            }

            oldVersion++;
        }

        if (oldVersion == 16) {
            RealmObjectSchema structureNote = schema.get("StructureNote");
            if (structureNote != null && !structureNote.hasField("contractText")) {
                structureNote.addField("contractText", String.class);
            }

            oldVersion++;
        }

        if (oldVersion == 17) {
            RealmObjectSchema userEntity = schema.get("UserEntity");
            if (userEntity != null) {
                // Renumbers every UserEntity id as 1, 2, 3 and so on in query order, so the values
                // are unique before id becomes the primary key. addPrimaryKey needs unique values.
                int i = 1;
                for (DynamicRealmObject entity : realm.where("UserEntity").findAll()) {
                    entity.setInt("id", i);
                    i++;
                }
                userEntity.addIndex("id");
                userEntity.addPrimaryKey("id");
            }

            oldVersion++;
        }

        if (oldVersion == 18) {

            RealmObjectSchema structureDocument = schema.get("StructureDocument");
            if (structureDocument != null) {

                if (!structureDocument.hasField("version")) {
                    // New primitive columns start at 0 and false for existing objects, which the
                    // loop below relies on.
                    structureDocument.addField("version", int.class);
                }

                if (!structureDocument.hasField("lastVersion")) {
                    structureDocument.addField("lastVersion", boolean.class);
                }

                if (!structureDocument.hasField("previousVersions")) {
                    // previousVersions is a list that points back at StructureDocument itself.
                    structureDocument.addRealmListField("previousVersions", structureDocument);
                }

                for (DynamicRealmObject entity : realm.where("StructureDocument").findAll()) {
                    int docVersion = entity.getInt("version");
                    // A version of 0 marks a document stored before this step. It becomes version
                    // 1 and is flagged as the latest.
                    if (docVersion == 0) {
                        entity.setInt("version", 1);
                        entity.setBoolean("lastVersion", true);
                    }
                }
            }

            oldVersion++;
        }

        if (oldVersion == 19) {
            RealmObjectSchema structureEntity = schema.get("Structure");
            if (!structureEntity.hasField("rootDocumentId")) {
                structureEntity.addField("rootDocumentId", int.class);
            }

            oldVersion++;
        }

        if (oldVersion == 20) {

            RealmObjectSchema user = schema.get("StructureDocumentUser");
            // StructureDocumentUser is created with an int primary key and four text fields only
            // when missing. Either the existing or the new schema then becomes the target of
            // StructureDocumentFile.user.
            if (user == null) {
                user  = schema.create("StructureDocumentUser");
                user.addField("id", int.class);
                user.addPrimaryKey("id");
                user.addField("fullname", String.class);
                user.addField("sector", String.class);
                user.addField("organization", String.class);
                user.addField("position", String.class);
            }

            RealmObjectSchema structureDocumentFile = schema.get("StructureDocumentFile");
            if (structureDocumentFile != null) {
                if (!structureDocumentFile.hasField("createdAt")) {
                    // createdAt is kept as a string, not a Date.
                    structureDocumentFile.addField("createdAt", String.class);
                }

                if (!structureDocumentFile.hasField("user")) {
                    structureDocumentFile.addRealmObjectField("user", user);
                }

                if (!structureDocumentFile.hasField("hash")) {
                    structureDocumentFile.addField("hash", String.class);
                }
            }
            oldVersion++;
        }
        if (oldVersion == 21) {
            // Rebuilds id by copying each value into temp_id, dropping id and renaming temp_id
            // back, then makes it the primary key, which needs the copied ids to be unique. This
            // final block does not advance oldVersion.
            schema.get("StructureDocument")
                    .addField("temp_id", int.class)
                    .transform(obj -> {
                        obj.setInt("temp_id", obj.getInt("id"));
                    })
                    .removeField("id")
                    .renameField("temp_id", "id")
                    .addPrimaryKey("id");
        }
    }

    /**
     * Every NewMigration equals every other, and the hash comes from the class, so Realm
     * configurations built with separate instances can compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NewMigration)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return NewMigration.class.hashCode();
    }

    /**
     * Writes an empty string to updatesMap in the "test" preferences file and deletes every object
     * of every class in the Realm being migrated. apply saves the preference asynchronously, while
     * deleteAll runs inside the migration's transaction.
     */
    private void clearSavedNotes(DynamicRealm realm) {
        SharedPreferences sharedPref = context.getSharedPreferences("test", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("updatesMap", "").apply();

        realm.deleteAll();
    }

}
