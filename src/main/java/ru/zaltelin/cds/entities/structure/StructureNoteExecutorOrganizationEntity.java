/*
 * Holds an organization reference, an id and a title, that Gson fills from the JSON keys "id" and
 * "title" and that Realm stores as a RealmObject. Parcel transfer goes through the Parceler bean
 * wrapper, which calls the no-argument constructor and the setters. toString gives a readable form
 * that shows both fields.
 */
package ru.zaltelin.cds.entities.structure;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel(analyze = StructureNoteExecutorOrganizationEntity.class, value = Parcel.Serialization.BEAN)
public class StructureNoteExecutorOrganizationEntity extends RealmObject {
    @Expose
    @SerializedName("id")
    public int id;

    @Expose
    @SerializedName("title")
    public String title;

    /**
     * The parcel wrapper's read creates the instance here and then sets id and title.
     */
    @ParcelConstructor
    public StructureNoteExecutorOrganizationEntity() {
    }

    public StructureNoteExecutorOrganizationEntity(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // For id 3 and title "Main" this gives StructureNoteExecutorOrganizationEntity{id=3,
        // title='Main'}. A null title prints as title='null'.
        return "StructureNoteExecutorOrganizationEntity{" + "id=" + id + ", title='" + title + '\'' + '}';
    }

    /**
     * These accessors read and write the public fields directly, matching getId, getTitle and
     * their setters.
     */
    public int realmGet$id() {
        return id;
    }

    public String realmGet$title() {
        return title;
    }

    public void realmSet$id(int id) {
        this.id = id;
    }

    public void realmSet$title(String title) {
        this.title = title;
    }
}
