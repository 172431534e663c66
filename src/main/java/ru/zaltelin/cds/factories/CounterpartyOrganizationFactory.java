/*
 * Turns a JSON array into a list of CounterpartyEntity through Gson, with a TypeToken keeping the
 * list's element type past erasure.
 */
package ru.zaltelin.cds.factories;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import ru.zaltelin.cds.entities.CounterpartyEntity;

public class CounterpartyOrganizationFactory {
    public static List<CounterpartyEntity> createFromJson(JsonArray array){
        Gson gson = new Gson();
        List<CounterpartyEntity> list = gson.fromJson(array, new TypeToken<List<CounterpartyEntity>>(){}.getType());

        return list;
    }
}
