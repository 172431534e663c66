/*
 * A note entry in a report, mapped by Gson from the JSON keys id, title, full_path and created_at.
 */
package ru.zaltelin.cds.entities.analytics;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReportNotesEntity implements Serializable {

    @Expose
    @SerializedName("id")
    public int id;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("full_path")
    public String full_path;

    /**
     * Kept as the raw string from JSON; nothing here parses it into a date.
     */
    @Expose
    @SerializedName("created_at")
    public String created_at;
}
