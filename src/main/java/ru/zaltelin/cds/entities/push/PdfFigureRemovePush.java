/*
 * Gson-mapped payload joining a document id with a list of figure uuid strings.
 */
package ru.zaltelin.cds.entities.push;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PdfFigureRemovePush {

    @Expose
    @SerializedName("documentId")
    public int documentId;

    @Expose
    @SerializedName("uuids")
    public List<String> uuids;
}
