package ru.zaltelin.cds.entities;

import java.util.List;

import ru.zaltelin.cds.entities.task.WorkTypeEntity;

/**
 * Groups dictionary categories with work types; with no constructor or setters, the private lists
 * are filled only by reflection such as Gson's and stay null otherwise.
 */
public class DictionaryDetail {
    private List<DictionaryEntity> categories;
    private List<WorkTypeEntity> workTypes;

    public List<DictionaryEntity> getCategories() {
        return categories;
    }

    public List<WorkTypeEntity> getWorkTypes() {
        return workTypes;
    }
}
