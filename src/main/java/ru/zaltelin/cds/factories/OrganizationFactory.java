/*
 * Turns a JSON array into a list of OrganizationEntity through Gson, with a TypeToken keeping the
 * list's element type past erasure.
 */
package ru.zaltelin.cds.factories;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import ru.zaltelin.cds.entities.OrganizationEntity;

public class OrganizationFactory {
    public static List<OrganizationEntity> createFromJson(JsonArray array){
        Gson gson = new Gson();
        List<OrganizationEntity> list = gson.fromJson(array, new TypeToken<List<OrganizationEntity>>(){}.getType());

        return list;
    }
}
