/*
 * Serializable push payload pairing a project id with one StructureNote, read from the JSON keys
 * "projectId" and "note".
 */
package ru.zaltelin.cds.entities.push;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import ru.zaltelin.cds.entities.structure.StructureNote;

public class NotePush implements Serializable {

    @Expose
    @SerializedName("projectId")
    public int projectId;

    @Expose
    @SerializedName("note")
    public StructureNote note;

}
