/*
 * Maps a user JSON object onto UserEntity with a default Gson; keys without a matching field are
 * ignored.
 */
package ru.zaltelin.cds.factories;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import ru.zaltelin.cds.entities.UserEntity;

public class UserFactory {
    public static UserEntity createFromJson(JsonObject userObj){
        Gson gson = new Gson();
        UserEntity user = gson.fromJson(userObj, UserEntity.class);
        return user;
    }
}
