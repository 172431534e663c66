/*
 * Parses permission entries with Gson and ties each to the project they were fetched for.
 */
package ru.zaltelin.cds.factories;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import ru.zaltelin.cds.entities.PermissionEntity;

public class PermissionFactory {
    public static List<PermissionEntity> createFromJson(JsonArray jsonArray, int projectId){
        Gson gson = new Gson();
        List<PermissionEntity> permissionEntities = gson.fromJson(jsonArray, new TypeToken<List<PermissionEntity>>(){}.getType());

        // The JSON does not carry the project, so each parsed entity gets projectId stamped on it;
        // an empty array yields an empty list.
        for(int i = 0; i < permissionEntities.size(); i++){
            permissionEntities.get(i).project_id = projectId;
        }

        return permissionEntities;
    }
}
