/*
 * Serializable push payload carrying a project id and a list of PermissionEntity objects, read
 * from the JSON keys "projectId" and "permissions".
 */
package ru.zaltelin.cds.entities.push;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import ru.zaltelin.cds.entities.PermissionEntity;

public class PermissionsPush implements Serializable {

    @Expose
    @SerializedName("projectId")
    public int projectId;

    @Expose
    @SerializedName("permissions")
    public List<PermissionEntity> permissions;
}
