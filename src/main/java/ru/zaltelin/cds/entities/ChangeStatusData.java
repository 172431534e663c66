/*
 * Result of a note status change as Gson maps it from the annotated keys: a message, a reason, and
 * note ids split into updatedNoteIds and notUpdatedNoteIds. The two lists are package-private with
 * no accessors, so outside Gson only classes in this package can read them.
 */
package ru.zaltelin.cds.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ChangeStatusData implements Serializable {
    @SerializedName("message")
    private String message;
    @SerializedName("updatedNoteIds")
    ArrayList<Integer> updatedNoteIds;
    @SerializedName("notUpdatedNoteIds")
    ArrayList<Integer> notUpdatedNoteIds;
    @SerializedName("reason")
    private String reason;

    /**
     * The constructor stores the lists by reference, so null or shared lists pass straight
     * through.
     */
    public ChangeStatusData(String message, ArrayList<Integer> updatedNoteIds, ArrayList<Integer> notUpdatedNoteIds, String reason) {
        this.message = message;
        this.updatedNoteIds = updatedNoteIds;
        this.notUpdatedNoteIds = notUpdatedNoteIds;
        this.reason = reason;
    }

    public String getMessage() {
        return message;
    }

    public String getReason(){return reason;}

    // setters
    public void setMessage(String message) {
        this.message = message;
    }
    public void setReason(String reason){this.reason = reason;}
}
