/*
 * Holds one organization user of a structure participant as a Realm-stored object, with Gson
 * filling the annotated fields from JSON keys. It offers two ways to be parceled: its own
 * Parcelable code (CREATOR, writeToParcel and the Parcel constructor) and the Parceler annotation
 * served by StructureParticipantOrganizationUser$$Parcelable. The two routes order the fields
 * differently and encode editable differently, so a parcel must be read back by the same route
 * that wrote it.
 */
package ru.zaltelin.cds.entities.structure;

import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

/**
 * StructureParticipantOrganizationUser entity
 */

@Parcel(analyze = StructureParticipantOrganizationUser.class, value = Parcel.Serialization.BEAN)
public class StructureParticipantOrganizationUser extends RealmObject implements Parcelable {

    /**
     * Builds instances through the protected Parcel constructor, which must mirror writeToParcel.
     */
    public static final Creator<StructureParticipantOrganizationUser> CREATOR = new Creator<StructureParticipantOrganizationUser>() {
        @Override
        public StructureParticipantOrganizationUser createFromParcel(android.os.Parcel in) {
            return new StructureParticipantOrganizationUser(in);
        }

        @Override
        public StructureParticipantOrganizationUser[] newArray(int size) {
            return new StructureParticipantOrganizationUser[size];
        }
    };

    @Expose
    @SerializedName("id")
    public int id;

    @Expose
    @SerializedName("fullname")
    public String fullname;

    @Expose
    @SerializedName("sector")
    public String sector;


    @Expose
    @SerializedName("deleted_at")
    public String deletedAt;

    @Expose
    @SerializedName("status")
    public String status;

    public boolean editable = false;

    /**
     * Used by the wrapper's read, which creates the instance empty and then assigns each field.
     */
    @ParcelConstructor
    public StructureParticipantOrganizationUser() {
    }

    /**
     * Note that status comes before deletedAt in the parameter order.
     */
    public StructureParticipantOrganizationUser(int id, String fullname, String sector, String status, String deletedAt, boolean editable) {
        this.id = id;
        this.fullname = fullname;
        this.sector = sector;
        this.status = status;
        this.deletedAt = deletedAt;
        this.editable = editable;
    }

    /**
     * Reads in the exact order writeToParcel writes: id, fullname, sector, status, deletedAt, then
     * editable as a byte where any nonzero value is true.
     */
    protected StructureParticipantOrganizationUser(android.os.Parcel in) {
        id = in.readInt();
        fullname = in.readString();
        sector = in.readString();
        status = in.readString();
        deletedAt = in.readString();
        editable = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.fullname);
        dest.writeString(this.sector);
        dest.writeString(this.status);
        dest.writeString(this.deletedAt);
        // Written as one byte, 1 or 0, which the Parcel constructor reads with readByte.
        dest.writeByte((byte) (this.editable ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Both accessors return the plain field directly.
     */
    public int realmGet$id() {
        return id;
    }

    public String realmGet$deletedAt() {
        return deletedAt;
    }
}
