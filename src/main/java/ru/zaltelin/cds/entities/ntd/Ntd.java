/*
 * Tree node read from JSON. Its type is expected to match one of the three constants, and its
 * children list nests further Ntd nodes.
 */
package ru.zaltelin.cds.entities.ntd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Ntd implements Serializable {

    public static final String TYPE_FOLDER = "folder";
    public static final String TYPE_DOCUMENT = "document";
    public static final String TYPE_PARAGRAPH = "paragraph";

    @Expose
    @SerializedName("id")
    public int id;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("type")
    public String type;

    @Expose
    @SerializedName("children")
    public List<Ntd> children;

    @Expose
    @SerializedName("description")
    public String description;

    @Expose
    @SerializedName("is_critical")
    public boolean isCritical;

    /**
     * Unlike the snake_case "is_critical" key, this key is camelCase, so the JSON must spell it
     * exactly "correctiveAction".
     */
    @Expose
    @SerializedName("correctiveAction")
    public String correctiveAction;

}
