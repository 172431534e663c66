/*
 * Builds StructureNoteComment objects three ways: from a JSON array, from a JSON string, or from
 * plain values plus a user. Both JSON paths use a default Gson with no custom adapters. The value
 * path turns the UserEntity into a comment user through StructureNoteCommentUserFactory.
 */
package ru.zaltelin.cds.factories.structure;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import ru.zaltelin.cds.entities.UserEntity;
import ru.zaltelin.cds.entities.structure.StructureNoteComment;

public class StructureNoteCommentFactory {
    public static List<StructureNoteComment> createFromJson(JsonArray message) {
        Gson gson = new Gson();
        Type listType = new TypeToken<List<StructureNoteComment>>(){}.getType();
        return gson.fromJson(message, listType);
    }

    public static StructureNoteComment createFromJsonString(String data) {
        return new Gson().fromJson(data, StructureNoteComment.class);
    }

    public static StructureNoteComment create(String note_uuid, String content, String created_at, UserEntity userEntity) {
        // No id is set here, so the new comment keeps the entity's default id.
        StructureNoteComment structureNoteComment = new StructureNoteComment();
        structureNoteComment.realmSet$content(content);
        structureNoteComment.realmSet$created_at(created_at);
        structureNoteComment.realmSet$note_uuid(note_uuid);
        // The user's id, name and organization are copied; sector is passed as null, so a comment
        // user built on this path never carries one.
        structureNoteComment.realmSet$user(StructureNoteCommentUserFactory.create(userEntity.getId(), userEntity.getName(), null, userEntity.getOrganization()));
        return structureNoteComment;
    }
}
