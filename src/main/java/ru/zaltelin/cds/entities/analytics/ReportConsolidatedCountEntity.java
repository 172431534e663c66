/*
 * One series of a consolidated chart as mapped by Gson: its label, its border color kept as the
 * raw JSON string, and a list of integer counts.
 */
package ru.zaltelin.cds.entities.analytics;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ReportConsolidatedCountEntity implements Serializable {

    @Expose
    @SerializedName("label")
    public String label;

    @Expose
    @SerializedName("borderColor")
    public String borderColor;

    @Expose
    @SerializedName("data")
    public List<Integer> data;
}
