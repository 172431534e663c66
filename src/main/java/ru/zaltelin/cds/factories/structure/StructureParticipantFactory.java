/*
 * Turns the "children" array of a JSON object into a list of StructureParticipant.
 */
package ru.zaltelin.cds.factories.structure;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import ru.zaltelin.cds.entities.structure.StructureParticipant;

public class StructureParticipantFactory {
    public static List<StructureParticipant> createFromJson(JsonObject data) {
        Gson gson = new Gson();
        Type type = new TypeToken<List<StructureParticipant>>(){}.getType();
        // Only the "children" member is read. If it is missing, get returns null and Gson returns
        // null rather than an empty list.
        List<StructureParticipant> participants = gson.fromJson(data.get("children"), type);
        return participants;
    }
}
