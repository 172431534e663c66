/*
 * Builds a PermissionsPush from a JSON string by reading its projectId and permissions array,
 * converting the array through PermissionFactory with that project id, and storing both values on
 * the result.
 */
package ru.zaltelin.cds.factories.push;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

import ru.zaltelin.cds.entities.PermissionEntity;
import ru.zaltelin.cds.entities.push.PermissionsPush;
import ru.zaltelin.cds.factories.PermissionFactory;

public class PermissionsPushFactory {
    public static PermissionsPush createFromJson(String data) {
        JsonObject jsonObject = new JsonParser().parse(data).getAsJsonObject();
        JsonArray permissionsArray = jsonObject.getAsJsonArray("permissions");
        // projectId is read before the permissions are converted because PermissionFactory takes
        // it as an argument; the JSON must hold both keys.
        int project_id = jsonObject.get("projectId").getAsInt();
        List<PermissionEntity> permissions = PermissionFactory.createFromJson(permissionsArray, project_id);

        PermissionsPush permissionsPush = new PermissionsPush();
        permissionsPush.permissions = permissions;
        permissionsPush.projectId = project_id;

        return permissionsPush;
    }
}
