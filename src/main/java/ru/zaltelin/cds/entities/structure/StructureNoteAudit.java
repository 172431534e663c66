/*
 * Holds a person record with an integer id and three strings (fullname, sector, organization),
 * which Gson can read from JSON, Realm can store and Android Parcels can carry. Every getter and
 * setter, the value constructor and the Parcel code go through the realmGet$/realmSet$ methods at
 * the bottom, and these read and write the public fields directly. Each constructor first injects
 * the Realm object context when the instance is a RealmObjectProxy. Two instances count as equal
 * when their ids match, whatever their strings hold.
 */
package ru.zaltelin.cds.entities.structure;

import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.ru_zaltelin_cds_entities_structure_StructureNoteAuditRealmProxyInterface;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class StructureNoteAudit extends RealmObject implements Parcelable,
        ru_zaltelin_cds_entities_structure_StructureNoteAuditRealmProxyInterface {

    @Expose @SerializedName("id") public int id;
    @Expose @SerializedName("fullname") public String fullname;
    @Expose @SerializedName("sector") public String sector;
    @Expose @SerializedName("organization") public String organization;

    /**
     * Marked for Parceler; leaves id at 0 and all three strings null.
     */
    @ParcelConstructor public StructureNoteAudit(){
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public StructureNoteAudit(int id, String fullname, String sector, String organization) {
        // The context is injected before the realmSet$ calls below, so a proxy instance already
        // has it when those accessors run.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$id(id);
        realmSet$fullname(fullname);
        realmSet$sector(sector);
        realmSet$organization(organization);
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
        // A null argument fails instanceof and yields false, as does any other type. A subclass
        // instance, such as a RealmObjectProxy, with the same id compares equal.
        if(!(obj instanceof StructureNoteAudit)) return false;
        else {
            StructureNoteAudit na = (StructureNoteAudit) obj;
            // Only the ids are compared, so two audits with id 7 and different names are equal.
            return this.realmGet$id() == na.realmGet$id();
        }
    }

    /**
     * An audit with id 7 hashes to 7, the same as every other audit with id 7.
     */
    @Override
    public int hashCode() {
        // equality is by id, so the hash must be too
        return realmGet$id();
    }


    // Parcelable implementation

    protected StructureNoteAudit(android.os.Parcel in) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Values are read in the exact order writeToParcel writes them: one int, then fullname,
        // sector and organization as strings. Changing one order without the other shifts values
        // into the wrong fields.
        realmSet$id(in.readInt());
        realmSet$fullname(in.readString());
        realmSet$sector(in.readString());
        realmSet$organization(in.readString());
    }

    /**
     * Android looks up this CREATOR to rebuild instances from a Parcel through the protected
     * constructor above.
     */
    public static final Creator<StructureNoteAudit> CREATOR = new Creator<StructureNoteAudit>() {
        @Override
        public StructureNoteAudit createFromParcel(android.os.Parcel in) {
            return new StructureNoteAudit(in);
        }

        @Override
        public StructureNoteAudit[] newArray(int size) {
            return new StructureNoteAudit[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // The int goes first and the three strings follow; the Parcel constructor depends on this
        // exact order.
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
