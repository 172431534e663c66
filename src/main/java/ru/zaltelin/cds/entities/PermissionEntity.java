/*
 * A named permission with a description and an isAllowed flag for one project id, mapped by Gson
 * from the annotated keys; id has no annotations, so a Gson limited to @Expose fields leaves it at
 * 0.
 */
package ru.zaltelin.cds.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PermissionEntity implements Serializable {

    public int id;

    @Expose
    @SerializedName("project_id")
    public int project_id;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("description")
    public String description;

    @Expose
    @SerializedName("isAllowed")
    public boolean isAllowed;

}
