/*
 * A project document record as Gson maps it: ids tying it to a project, a structure and a file,
 * its title and type, a deleted_at string, breadcrumbs text, a full file path and a nested
 * StructureDocumentFile. Every field carries @Expose, so a Gson limited to @Expose fields still
 * reads all of them. Java serialization of this object also needs a non-null nested file to be
 * Serializable, or it throws NotSerializableException.
 */
package ru.zaltelin.cds.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import ru.zaltelin.cds.entities.structure.StructureDocumentFile;

public class ProjectDocumentEntity implements Serializable {

    @Expose
    @SerializedName("id")
    public int id;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("project_structure_id")
    public int project_structure_id;

    @Expose
    @SerializedName("file_id")
    public int file_id;

    @Expose
    @SerializedName("project_id")
    public int project_id;

    @Expose
    @SerializedName("structure_id")
    public int structure_id;

    @Expose
    @SerializedName("deleted_at")
    public String deleted_at;

    @Expose
    @SerializedName("type")
    public String type;

    @Expose
    @SerializedName("breadcrumbs")
    public String breadcrumbs;

    @Expose
    @SerializedName("file")
    public StructureDocumentFile file;

    @Expose
    @SerializedName("file_full_path")
    public String file_full_path;
}
