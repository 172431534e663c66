/*
 * Holds one auditor record (id, full name, sector, organization) that Gson fills from JSON keys,
 * Realm can store, and Android can pass in a Parcel. Every getter and setter, along with the
 * constructors and parceling code, goes through the realmGet$/realmSet$ accessors, which here just
 * read or write the public fields. Its own Parcelable format writes id, fullname, sector,
 * organization in that order, and the Parcel constructor reads them back in the same order.
 * Equality and hash both use only id.
 */
package ru.zaltelin.cds.entities.structure;

import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.ru_zaltelin_cds_entities_structure_StructureAuditorRealmProxyInterface;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class StructureAuditor extends RealmObject implements Parcelable,
        ru_zaltelin_cds_entities_structure_StructureAuditorRealmProxyInterface {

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
    @SerializedName("organization")
    public String organization;

    /**
     * No-argument constructor that Parceler builds instances through; when the instance is a
     * RealmObjectProxy it first has its Realm object context injected.
     */
    @ParcelConstructor
    public StructureAuditor() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Sets every field through its realmSet$ accessor after the same proxy context injection as
     * the no-argument constructor.
     */
    public StructureAuditor(int id, String fullname, String sector, String organization) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$id(id);
        realmSet$fullname(fullname);
        realmSet$sector(sector);
        realmSet$organization(organization);
    }

    /**
     * Reads the four fields in exactly writeToParcel's order; changing one side without the other
     * shifts every value that follows.
     */
    protected StructureAuditor(android.os.Parcel in) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$id(in.readInt());
        realmSet$fullname(in.readString());
        realmSet$sector(in.readString());
        realmSet$organization(in.readString());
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

    @Override
    public boolean equals(Object obj) {
        // Two auditors are equal when their ids match, whatever their other fields; for example
        // ids 5 and 5 with different names compare equal, and hashCode returns that same id so
        // hashed collections agree.
        if (!(obj instanceof StructureAuditor)) return false;
        return realmGet$id() == ((StructureAuditor) obj).realmGet$id();
    }

    @Override
    public int hashCode() {
        return realmGet$id();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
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

    /**
     * Android uses this to rebuild an auditor from this class's own format, not from the Parceler
     * wrapper's format.
     */
    public static final Creator<StructureAuditor> CREATOR = new Creator<StructureAuditor>() {
        @Override
        public StructureAuditor createFromParcel(android.os.Parcel in) {
            return new StructureAuditor(in);
        }

        @Override
        public StructureAuditor[] newArray(int size) {
            return new StructureAuditor[size];
        }
    };

}
