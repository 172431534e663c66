/*
 * Maps JSON onto SettingsEntity or AppSettingsEntity with a fresh default Gson per call. The
 * TypeToken of a non-generic class gives the same result as passing the class itself.
 */
package ru.zaltelin.cds.factories;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import ru.zaltelin.cds.entities.AppSettingsEntity;
import ru.zaltelin.cds.entities.SettingsEntity;

public class SettingsFactory {
    public static SettingsEntity createFromJson(JsonObject object){
        Gson gson = new Gson();
        SettingsEntity entity = gson.fromJson(object, new TypeToken<SettingsEntity>(){}.getType());

        return entity;
    }

    public static AppSettingsEntity createAppFromJson(JsonObject object) {
        Gson gson = new Gson();
        AppSettingsEntity entity = gson.fromJson(object, new TypeToken<AppSettingsEntity>(){}.getType());

        return entity;
    }

    /**
     * Returns settings holding only the constructor's defaults, with no JSON involved.
     */
    public static SettingsEntity createEmpty(){
        return new SettingsEntity();
    }
}
