/*
 * Maps a JSON array to a list of OrganizationEntity objects with a default Gson instance.
 */
package ru.zaltelin.cds.factories.organizations;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import ru.zaltelin.cds.entities.organizations.OrganizationEntity;

public class OrganizationFactory {
    public static List<OrganizationEntity> createFromJson(JsonArray orgs) {
        Gson gson = new Gson();
        // The type token keeps the element type that would otherwise be erased, so each item
        // becomes an OrganizationEntity.
        Type listType = new TypeToken<List<OrganizationEntity>>(){}.getType();
        return gson.fromJson(orgs, listType);
    }
}
