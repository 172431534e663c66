/*
 * Converts a JSON string into a ProjectPush through a default Gson instance, which matches fields
 * by name.
 */
package ru.zaltelin.cds.factories.push;

import com.google.gson.Gson;

import ru.zaltelin.cds.entities.push.ProjectPush;

public class ProjectPushFactory {
    public static ProjectPush createFromJson(String data) {
        return new Gson().fromJson(data, ProjectPush.class);
    }
}
