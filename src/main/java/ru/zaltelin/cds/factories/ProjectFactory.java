/*
 * Maps project JSON onto ProjectEntity objects with Gson. Before mapping, it copies each project's
 * file thumbnail into a top-level image_path key so Gson fills that field. The single-object
 * builder also drops the structure key first.
 */
package ru.zaltelin.cds.factories;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import ru.zaltelin.cds.entities.ProjectEntity;

public class ProjectFactory {
    public static ProjectEntity createFromJson(JsonObject jsonObject){
        Gson gson = new Gson();

        // Removing structure keeps it out of ProjectEntity and also changes the caller's object.
        jsonObject.remove("structure");

        ProjectEntity project = gson.fromJson(ProjectFactory.getImagePathThumb(jsonObject), ProjectEntity.class);

        return project;
    }

    public static List<ProjectEntity> createFromJson(JsonArray jsonArray){
        JsonArray collection = new JsonArray();
        for (JsonElement je:jsonArray) {
            // Each element must be a JSON object, and the same objects are changed in place before
            // being collected.
            collection.add(getImagePathThumb(je));
        }

        Gson gson = new Gson();
        List<ProjectEntity> projectList = gson.fromJson(collection, new TypeToken<List<ProjectEntity>>(){}.getType());

        return projectList;
    }

    private static JsonObject getImagePathThumb(JsonElement je) {
        JsonObject object = je.getAsJsonObject();

        JsonParser parser = new JsonParser();
        // The file key must be present; when its value is JSON null, parsing yields JsonNull and
        // no image path is added.
        JsonElement fileElem = parser.parse(object.get("file").toString());
        JsonObject file = fileElem.isJsonNull() ? null : fileElem.getAsJsonObject();

        JsonElement thumb = file == null ? null : file.get("thumb");

        // For example, {"file":{"thumb":"a.png"}} gains "image_path":"a.png". Without a thumb, any
        // existing image_path is left as it was.
        if (thumb != null) object.add("image_path", thumb);
        return object;
    }
}
