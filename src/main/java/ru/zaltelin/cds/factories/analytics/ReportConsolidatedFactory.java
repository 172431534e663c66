/*
 * Maps server JSON onto analytics report types with Gson: either the whole object becomes a
 * consolidated report, or just its reportData array becomes a list of rating notes.
 */
package ru.zaltelin.cds.factories.analytics;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import ru.zaltelin.cds.entities.analytics.RatingNotes;
import ru.zaltelin.cds.entities.analytics.ReportConsolidatedEntity;

public class ReportConsolidatedFactory {
    public static ReportConsolidatedEntity createFromJson(JsonObject jsonObject) {
        return new Gson().fromJson(jsonObject, ReportConsolidatedEntity.class);
    }

    public static List<RatingNotes> createRatingNotesFromJson(JsonObject jsonObject) {
        Gson gson = new Gson();

        // The anonymous subclass keeps the element type, so Gson builds RatingNotes items rather
        // than generic maps.
        Type collectionType = new TypeToken<List<RatingNotes>>(){}.getType();

        return gson.fromJson(jsonObject.getAsJsonArray("reportData"), collectionType);
    }
}
