/*
 * Gson-mapped author of a history entry, with id, full name, organization and sector. It
 * implements Serializable so that a NoteHistoryEntity holding it can be serialized as a whole.
 */
package ru.zaltelin.cds.entities.history;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NoteHistoryUserEntity implements Serializable {

    @Expose
    @SerializedName("id")
    public int id;

    @Expose
    @SerializedName("fullname")
    public String fullname;

    @Expose
    @SerializedName("organization")
    public String organization;

    @Expose
    @SerializedName("sector")
    public String sector;
}
