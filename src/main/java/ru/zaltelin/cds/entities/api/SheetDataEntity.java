/*
 * Holds a selected note id list and an accept flag, which are serialized to JSON under those field
 * names. It also turns such JSON back into a SheetDataApiEntity by renaming the keys first.
 */
package ru.zaltelin.cds.entities.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.util.List;

import ru.zaltelin.cds.entities.queue.QueueObjectEntity;

/**
 * Сущность данных для списка
 */
public class SheetDataEntity implements QueueObjectEntity {

    private List<Integer> selectedList;
    private boolean acceptStatus;

    public SheetDataEntity(List<Integer> selectedList, boolean acceptStatus) {
        this.selectedList = selectedList;
        this.acceptStatus = acceptStatus;
    }

    public static SheetDataApiEntity createFromJsonString(String data) {
        Gson gson = new Gson();
        // Gson returns null for null or empty input; the checks skip the renaming then, and the
        // method returns null.
        JsonObject json = gson.fromJson(data, JsonObject.class);
        // The keys are renamed to match the fields of the API entity, for example
        // {"selectedList":[1,2],"acceptStatus":true} becomes noteIds [1,2] with status true; a
        // missing key leaves that field at its default.
        if (json != null && json.has("selectedList")) {
            json.add("noteIds", json.remove("selectedList"));
        }
        if (json != null && json.has("acceptStatus")) {
            json.add("status", json.remove("acceptStatus"));
        }
        return gson.fromJson(json, SheetDataApiEntity.class);
    }

    @Override
    public String toJson() {
        return new GsonBuilder().serializeNulls().create().toJson(this);
    }
}
