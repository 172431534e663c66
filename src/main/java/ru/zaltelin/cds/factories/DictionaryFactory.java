/*
 * Builds dictionary objects from JSON with a default Gson. The deprecated builder first turns the
 * nested children value into its JSON text, so the entity receives children as one string.
 */
package ru.zaltelin.cds.factories;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import ru.zaltelin.cds.entities.DictionaryDetail;
import ru.zaltelin.cds.entities.DictionaryEntity;

public class DictionaryFactory {
    @Deprecated
    public static DictionaryEntity createFromJson(JsonObject object){
        Gson gson = new Gson();
        // A missing children key makes get return null and this call throw. The caller's object is
        // changed in place.
        String children = object.get("children").toString();

        object.remove("children");
        object.addProperty("children", children);

        DictionaryEntity entity = gson.fromJson(object, DictionaryEntity.class);

        return entity;
    }

    public static DictionaryDetail createDictionaryDetailFromJson(JsonObject object){
        Gson gson = new Gson();
        return gson.fromJson(object, DictionaryDetail.class);
    }
}
