/*
 * Serializable payload that wraps one ProjectEntity under the JSON key "project". The type comes
 * from the entities package, not from the favorite package.
 */
package ru.zaltelin.cds.entities.push;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import ru.zaltelin.cds.entities.ProjectEntity;

public class ProjectPush implements Serializable {

    @Expose
    @SerializedName("project")
    public ProjectEntity project;

}
