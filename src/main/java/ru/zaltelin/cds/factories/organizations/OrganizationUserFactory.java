/*
 * Maps a JSON array to a list of OrganizationUserEntity objects with a default Gson instance.
 */
package ru.zaltelin.cds.factories.organizations;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import ru.zaltelin.cds.entities.organizations.OrganizationUserEntity;

public class OrganizationUserFactory {
    public static List<OrganizationUserEntity> createFromJson(JsonArray orgs) {
        Gson gson = new Gson();
        // The type token keeps the generic element type, so each array item is built as an
        // OrganizationUserEntity.
        Type listType = new TypeToken<List<OrganizationUserEntity>>(){}.getType();
        return gson.fromJson(orgs, listType);
    }
}
