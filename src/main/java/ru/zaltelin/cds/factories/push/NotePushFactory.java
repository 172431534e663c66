/*
 * Deserializes a JSON string into a NotePush using a new default Gson instance.
 */
package ru.zaltelin.cds.factories.push;

import com.google.gson.Gson;

import ru.zaltelin.cds.entities.push.NotePush;

public class NotePushFactory {
    public static NotePush createFromJson(String data) {
        return new Gson().fromJson(data, NotePush.class);
    }

}
