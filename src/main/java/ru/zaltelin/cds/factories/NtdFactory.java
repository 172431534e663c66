/*
 * Stores the whole JSON object, serialized to text, in an NtdEntity's data field without reading
 * any key.
 */
package ru.zaltelin.cds.factories;

import com.google.gson.JsonObject;

import ru.zaltelin.cds.entities.NtdEntity;

public class NtdFactory {
    public static NtdEntity createFromJson(JsonObject object){
        NtdEntity entity = new NtdEntity();
        entity.data = object.toString();

        return entity;
    }
}
