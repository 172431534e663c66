package ru.zaltelin.cds.entities.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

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

    /**
     * Returns SheetDataApiEntity, not this class; Gson fills it by matching the JSON keys noteIds
     * and status.
     */
    public static SheetDataApiEntity createFromJsonString(String data) {
        Gson gson = new Gson();
        return gson.fromJson(data, SheetDataApiEntity.class);
    }

    @Override
    public String toJson() {
        // serializeNulls writes a null selectedList as JSON null instead of omitting it.
        return new GsonBuilder().serializeNulls().create().toJson(this);
    }
}
