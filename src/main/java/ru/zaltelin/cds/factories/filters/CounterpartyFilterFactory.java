/*
 * Turns a JSON array into a list of CounterpartyFilterEntity objects with a default Gson instance.
 */
package ru.zaltelin.cds.factories.filters;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import ru.zaltelin.cds.entities.filters.CounterpartyFilterEntity;

public class CounterpartyFilterFactory {
    public static List<CounterpartyFilterEntity> createFromJson(JsonArray data) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
        // builds entity objects and not plain maps.
        Type listType = new TypeToken<List<CounterpartyFilterEntity>>(){}.getType();
        List<CounterpartyFilterEntity> items = gson.fromJson(data, listType);
        return items;
    }
}
