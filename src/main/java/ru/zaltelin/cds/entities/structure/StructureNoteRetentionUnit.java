/*
 * Holds an id and a title as a Realm object. Gson fills it from the JSON keys id and title. As a
 * Parceler bean, it is carried through parcels by its getters, setters and no-arg constructor.
 */
package ru.zaltelin.cds.entities.structure;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel(value = Parcel.Serialization.BEAN, analyze = StructureNoteRetentionUnit.class)
public class StructureNoteRetentionUnit extends RealmObject {

    @Expose @SerializedName("id") public int id;
    @Expose @SerializedName("title") public String title;

    @ParcelConstructor public StructureNoteRetentionUnit() {
        // For a Realm proxy subclass, the object context is injected during construction; for a
        // plain instance the check fails and nothing runs.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * The getters and setters call realmGet$/realmSet$ rather than touching the fields, so a
     * subclass that overrides those methods decides what they read and write.
     */
    public int getId() {
        return realmGet$id();
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public String getTitle() {
        return realmGet$title();
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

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
