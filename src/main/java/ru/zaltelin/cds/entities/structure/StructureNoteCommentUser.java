/*
 * Holds a comment's user: an integer id plus the strings fullname, sector and organization, bound
 * by Gson and stored through Realm. It is parceled both on its own and nested inside
 * StructureNoteComment. Getters, setters and the Parcel code go through the realmGet$/realmSet$
 * methods, which read and write the public fields. Unlike StructureNoteAudit, which has the same
 * four fields, it defines no equals or hashCode of its own and no value constructor, so instances
 * start empty and are filled by setters, Gson, Parceler or a Parcel.
 */
package ru.zaltelin.cds.entities.structure;

import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.ru_zaltelin_cds_entities_structure_StructureNoteCommentUserRealmProxyInterface;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

/**
 * BEAN serialization makes Parceler use the getter and setter pairs, and analyze keeps it to this
 * class's own properties.
 */
@Parcel(value = Parcel.Serialization.BEAN, analyze = StructureNoteCommentUser.class)
public class StructureNoteCommentUser extends RealmObject implements Parcelable,
        ru_zaltelin_cds_entities_structure_StructureNoteCommentUserRealmProxyInterface {

    @Expose @SerializedName("id") public int id;
    @Expose @SerializedName("fullname") public String fullname;
    @Expose @SerializedName("sector") public String sector;
    @Expose @SerializedName("organization") public String organization;

    /**
     * The only public constructor; id starts at 0 and the strings start null until something fills
     * them.
     */
    @ParcelConstructor public StructureNoteCommentUser(){
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public int getId() {
        return realmGet$id();
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public String getFullname() {
        return realmGet$fullname();
    }

    public void setFullname(String fullname) {
        realmSet$fullname(fullname);
    }

    public String getSector() {
        return realmGet$sector();
    }

    public void setSector(String sector) {
        realmSet$sector(sector);
    }

    public String getOrganization() {
        return realmGet$organization();
    }

    public void setOrganization(String organization) {
        realmSet$organization(organization);
    }

    // Parcelable implementation

    protected StructureNoteCommentUser(android.os.Parcel in) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Reads one int and then fullname, sector and organization, matching the order
        // writeToParcel writes.
        realmSet$id(in.readInt());
        realmSet$fullname(in.readString());
        realmSet$sector(in.readString());
        realmSet$organization(in.readString());
    }

    /**
     * Used when a user is parceled on its own and also when StructureNoteComment rebuilds its
     * nested user through readParcelable.
     */
    public static final Creator<StructureNoteCommentUser> CREATOR = new Creator<StructureNoteCommentUser>() {
        @Override
        public StructureNoteCommentUser createFromParcel(android.os.Parcel in) {
            return new StructureNoteCommentUser(in);
        }

        @Override
        public StructureNoteCommentUser[] newArray(int size) {
            return new StructureNoteCommentUser[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // Must stay in the order the Parcel constructor reads. Because this runs nested inside a
        // comment's parcel, a mismatch would also shift the note_uuid the comment reads right
        // after it.
        dest.writeInt(realmGet$id());
        dest.writeString(realmGet$fullname());
        dest.writeString(realmGet$sector());
        dest.writeString(realmGet$organization());
    }

    @Override
    public String realmGet$fullname() {
        return fullname;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$organization() {
        return organization;
    }

    @Override
    public String realmGet$sector() {
        return sector;
    }

    @Override
    public void realmSet$fullname(String fullname) {
        this.fullname = fullname;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$organization(String organization) {
        this.organization = organization;
    }

    @Override
    public void realmSet$sector(String sector) {
        this.sector = sector;
    }
}
