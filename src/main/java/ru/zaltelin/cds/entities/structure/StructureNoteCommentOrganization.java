/*
 * Holds an organization's integer id and title, bound by Gson to the JSON keys id and title.
 */
package ru.zaltelin.cds.entities.structure;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StructureNoteCommentOrganization implements Serializable {

    @Expose @SerializedName("id") public int id;
    @Expose @SerializedName("title") public String title;

}
