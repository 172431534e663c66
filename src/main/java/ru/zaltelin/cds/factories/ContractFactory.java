/*
 * Turns a JSON array into a list of ContractEntity through Gson's reflective mapping, with a
 * TypeToken keeping the element type past erasure.
 */
package ru.zaltelin.cds.factories;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import ru.zaltelin.cds.entities.ContractEntity;

public class ContractFactory {
    public static List<ContractEntity> createFromJson(JsonArray array){
        Gson gson = new Gson();
        List<ContractEntity> list = gson.fromJson(array, new TypeToken<List<ContractEntity>>(){}.getType());

        return list;
    }
}
