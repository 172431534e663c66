/*
 * One Gson-mapped history entry of a note: its content text, the created_at string as received,
 * and the user who made the entry.
 */
package ru.zaltelin.cds.entities.history;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NoteHistoryEntity implements Serializable {

    @Expose
    @SerializedName("content")
    public String content;

    @Expose
    @SerializedName("created_at")
    public String created_at;

    @Expose
    @SerializedName("user")
    public NoteHistoryUserEntity user;


}
