/*
 * Deserializes a favorites JSON object into FavoritesEntity. Each call builds its own Gson, which
 * sends every Date value through DateDeserializer instead of Gson's default date parsing.
 */
package ru.zaltelin.cds.factories;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.util.Date;

import ru.zaltelin.cds.db.DateDeserializer;
import ru.zaltelin.cds.entities.favorite.FavoritesEntity;

public class FavoritesFactory {
    public static FavoritesEntity createFromJson(JsonObject object){
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(Date.class, new DateDeserializer());
        Gson gson = builder.create();

        FavoritesEntity entity = gson.fromJson(object, FavoritesEntity.class);
        return entity;
    }
}
