/*
 * A project as Gson maps it from JSON: title, address, start and deadline dates as strings, counts
 * of danger, warning and success notes, the root structure id, a favourite flag, image path,
 * organization id, a show_tasks int and the nested CurrentUser. The two date getters reformat the
 * raw date strings through DateHelper, and toString prints the fields in one line.
 */
package ru.zaltelin.cds.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import ru.zaltelin.cds.helpers.DateHelper;

public class ProjectEntity implements Serializable {

    @Expose
    @SerializedName("id")
    public int id;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("address")
    public String address;

    @Expose
    @SerializedName("date_start")
    public String date_start;

    @Expose
    @SerializedName("date_deadline")
    public String date_deadline;

    @Expose
    @SerializedName("notes_cnt_danger")
    public int notes_cnt_danger;

    @Expose
    @SerializedName("notes_cnt_warning")
    public int notes_cnt_warning;

    @Expose
    @SerializedName("notes_cnt_success")
    public int notes_cnt_success;

    @Expose
    @SerializedName("root_structure_id")
    public int root_structure_id;

    @Expose
    @SerializedName("deleted_at")
    public String deleted_at;

    @Expose
    @SerializedName("structure")
    public String structure;

    /**
     * is_favorite is a Boolean object, so it is null when the key is absent, and unboxing it then
     * throws NullPointerException.
     */
    @Expose
    @SerializedName("is_favorite")
    public Boolean is_favorite;

    @Expose
    @SerializedName("image_path")
    public String image_path;

    @Expose
    @SerializedName("organizationId")
    public String organizationId;

    @Expose
    @SerializedName("show_tasks")
    public int show_tasks;

    @Expose
    @SerializedName("currentUser")
    public CurrentUser currentUser;

    public int getId() {
        return id;
    }
    /**
     * DateHelper.format parses date_start with the yyyy-MM-dd pattern and renders it as dd MMM
     * yyyy, day, short month name and full year; the deadline getter below does the same for
     * date_deadline.
     */
    public String getFormattedDateStart()
    {
        return DateHelper.format(date_start, "yyyy-MM-dd", "dd MMM yyyy");
    }
    public String getFormattedDateDeadline()
    {
        return DateHelper.format(date_deadline, "yyyy-MM-dd", "dd MMM yyyy");
    }

    /**
     * currentUser is printed through CurrentUser's own toString, so the user's fields appear
     * nested inside the project line.
     */
    @Override
    public String toString() {
        return "ProjectEntity{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", address='" + address + '\'' +
                ", date_start='" + date_start + '\'' +
                ", date_deadline='" + date_deadline + '\'' +
                ", notes_cnt_danger=" + notes_cnt_danger +
                ", notes_cnt_warning=" + notes_cnt_warning +
                ", notes_cnt_success=" + notes_cnt_success +
                ", root_structure_id=" + root_structure_id +
                ", deleted_at='" + deleted_at + '\'' +
                ", structure='" + structure + '\'' +
                ", is_favorite=" + is_favorite +
                ", image_path='" + image_path + '\'' +
                ", show_tasks=" + show_tasks +
                ", currentUser="  + currentUser +
                '}';
    }
}
