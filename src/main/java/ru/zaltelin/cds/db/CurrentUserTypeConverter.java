/*
 * Room converters that store a CurrentUser as a Gson JSON string and rebuild the object from that
 * string.
 */
package ru.zaltelin.cds.db;

import androidx.room.TypeConverter;

import com.google.gson.Gson;

import ru.zaltelin.cds.entities.CurrentUser;

public class CurrentUserTypeConverter {

    @TypeConverter
    public static String fromCurrentUser(CurrentUser currentUser) {
        return new Gson().toJson(currentUser);
    }

    @TypeConverter
    public static CurrentUser toCurrentUser(String currentUser) {

        return new Gson().fromJson(currentUser, CurrentUser.class);
    }
}
