/*
 * Holds three note counts that Gson reads from notes_cnt_danger, notes_cnt_warning and
 * notes_cnt_success. There are no setters, so the values are set only by the constructor or by
 * Gson.
 */
package ru.zaltelin.cds.entities.structure;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StructureNoteCount implements Serializable {

    @Expose @SerializedName("notes_cnt_danger") private int cntDanger;
    @Expose @SerializedName("notes_cnt_warning") private int cntWarning;
    @Expose @SerializedName("notes_cnt_success") private int cntSuccess;

    /**
     * Takes the counts in the order danger, warning, success.
     */
    public StructureNoteCount(int cntDanger, int cntWarning, int cntSuccess) {
        this.cntDanger = cntDanger;
        this.cntWarning = cntWarning;
        this.cntSuccess = cntSuccess;
    }

    public int getCntDanger() {
        return cntDanger;
    }

    public int getCntWarning() {
        return cntWarning;
    }

    public int getCntSuccess() {
        return cntSuccess;
    }

    @Override
    public String toString() {
        // For counts 2, 5 and 0 this returns StructureNoteCount{cntDanger=2, cntWarning=5,
        // cntSuccess=0}.
        return "StructureNoteCount{" +
                "cntDanger=" + cntDanger +
                ", cntWarning=" + cntWarning +
                ", cntSuccess=" + cntSuccess +
                '}';
    }
}
