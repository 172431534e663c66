/*
 * Builds StructureNoteUser records, either from a stored UserEntity or by parsing a JSON array
 * into UI-side user objects.
 */
package ru.zaltelin.cds.factories.structure;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import ru.zaltelin.cds.entities.UserEntity;
import ru.zaltelin.cds.entities.structure.StructureNoteUser;
import ru.zaltelin.cds.entities.ui.StructureNoteUserUI;

public class StructureNoteUserFactory {

    /**
     * The user's name is stored as fullname; id, sector and organization are copied under the same
     * names.
     */
    public static StructureNoteUser create(UserEntity userEntity) {
        StructureNoteUser structurNoteUser = new StructureNoteUser();
        structurNoteUser.realmSet$id(userEntity.realmGet$id());
        structurNoteUser.realmSet$fullname(userEntity.realmGet$name());
        structurNoteUser.realmSet$sector(userEntity.realmGet$sector());
        structurNoteUser.realmSet$organization(userEntity.realmGet$organization());
        return structurNoteUser;
    }

    /**
     * The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson builds
     * StructureNoteUserUI objects rather than plain maps. Gson returns null when given a null
     * array.
     */
    public static List<StructureNoteUserUI> createFromJson(JsonArray data) {
        Gson gson = new Gson();
        Type type = new TypeToken<List<StructureNoteUserUI>>(){}.getType();
        return gson.fromJson(data, type);
    }
}
