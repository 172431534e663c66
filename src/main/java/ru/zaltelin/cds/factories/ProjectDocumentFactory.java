/*
 * Parses the documents array of a project structure response into ProjectDocumentEntity objects.
 * It tags each one with its project and structure and copies its file's id and path into flat
 * fields.
 */
package ru.zaltelin.cds.factories;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import ru.zaltelin.cds.entities.ProjectDocumentEntity;

public class ProjectDocumentFactory {
    public static List<ProjectDocumentEntity> createFromJson(JsonObject jsonObject, int project_id, int structure_id){
        Gson gson = new Gson();
        List<ProjectDocumentEntity> protocol = new ArrayList<>();
        // Without a documents key the empty list is returned rather than null.
        if(jsonObject.get("documents") != null){
            protocol = gson.fromJson(jsonObject.get("documents").getAsJsonArray(), new TypeToken<List<ProjectDocumentEntity>>(){}.getType());

            for(int i = 0; i < protocol.size(); i++){
                protocol.get(i).project_id = project_id;
                protocol.get(i).structure_id = structure_id;
                // Each document must carry a file object, since its id and full path are read
                // directly and a null file throws.
                protocol.get(i).file_id = protocol.get(i).file.realmGet$id();
                protocol.get(i).file_full_path = protocol.get(i).file.realmGet$full_path();
            }
        }

        return protocol;
    }
}
