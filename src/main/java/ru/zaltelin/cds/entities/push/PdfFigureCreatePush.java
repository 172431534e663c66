/*
 * Gson-mapped payload joining a document id, under the key "documentId", with one PdfFigureEntity
 * under the key "figure".
 */
package ru.zaltelin.cds.entities.push;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.zaltelin.cds.entities.PdfFigureEntity;

public class PdfFigureCreatePush {

    @Expose
    @SerializedName("documentId")
    public int documentId;

    @Expose
    @SerializedName("figure")
    public PdfFigureEntity figure;

}
