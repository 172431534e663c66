/*
 * Builds a notes report entity from a JSON object, letting a new Gson fill its fields by name.
 */
package ru.zaltelin.cds.factories.analytics;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import ru.zaltelin.cds.entities.analytics.ReportNotesEntity;

public class ReportNotesFactory {
    public static ReportNotesEntity createFromJson(JsonObject jsonObject) {
        return new Gson().fromJson(jsonObject, ReportNotesEntity.class);
    }
}
