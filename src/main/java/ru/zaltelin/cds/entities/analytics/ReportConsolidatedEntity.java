/*
 * A consolidated note report as read by Gson. It holds a list of labels plus five count series,
 * one each for all, open, in-work, completed and expired notes, each series a
 * ReportConsolidatedCountEntity.
 */
package ru.zaltelin.cds.entities.analytics;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ReportConsolidatedEntity implements Serializable {

    @Expose
    @SerializedName("labels")
    public List<String> labels;

    @Expose
    @SerializedName("all_notes_count")
    public ReportConsolidatedCountEntity all_notes_count;

    @Expose
    @SerializedName("open_notes_count")
    public ReportConsolidatedCountEntity open_notes_count;

    /**
     * The JSON key mixes camel case with underscores and must match the server's key character for
     * character.
     */
    @Expose
    @SerializedName("inWork_notes_count")
    public ReportConsolidatedCountEntity inWork_notes_count;

    @Expose
    @SerializedName("completed_notes_count")
    public ReportConsolidatedCountEntity completed_notes_count;

    @Expose
    @SerializedName("expired_notes_count")
    public ReportConsolidatedCountEntity expired_notes_count;
}
