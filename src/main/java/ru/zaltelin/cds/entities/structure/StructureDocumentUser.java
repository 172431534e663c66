/*
 * Describes the user attached to a document file: Gson fills it from JSON, Realm stores it keyed
 * by id, and Android passes it in parcels. Accessors route through realmGet$/realmSet$ so a Realm
 * proxy subclass that overrides them handles every access. Its own parcel format (id, fullname,
 * sector, organization, position) is the one StructureDocumentFile's nested user travels in under
 * both of that class's formats, since both call writeParcelable/readParcelable on it.
 */
package ru.zaltelin.cds.entities.structure;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;
import io.realm.ru_zaltelin_cds_entities_structure_StructureDocumentUserRealmProxyInterface;

/**
 * Marks the class for Parceler, whose wrapper StructureDocumentUser$$Parcelable uses the no-arg
 * constructor and the realmSet$ accessors.
 */
@org.parceler.Parcel
public class StructureDocumentUser extends RealmObject implements Parcelable,
        ru_zaltelin_cds_entities_structure_StructureDocumentUserRealmProxyInterface {

    /**
     * Creator for this class's own format, which is also what readParcelable finds when a document
     * file's user is unparcelled.
     */
    public static final Creator<StructureDocumentUser> CREATOR = new Creator<StructureDocumentUser>() {
        @Override
        public StructureDocumentUser createFromParcel(Parcel in) {
            return new StructureDocumentUser(in);
        }

        @Override
        public StructureDocumentUser[] newArray(int size) {
            return new StructureDocumentUser[size];
        }
    };

    /**
     * Realm primary key: stored users must have distinct ids, and an insert-or-update with an
     * existing id replaces that row rather than adding one.
     */
    @PrimaryKey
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
    @Expose
    @SerializedName("position")
    public String position;

    /**
     * The instanceof check is false for a plain instance; only a Realm proxy subclass gets its
     * object context injected.
     */
    @org.parceler.ParcelConstructor
    public StructureDocumentUser() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    protected StructureDocumentUser(Parcel in) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Reads id, fullname, sector, organization, position in exactly the order writeToParcel
        // writes them.
        setId(in.readInt());
        setFullname(in.readString());
        setSector(in.readString());
        setOrganization(in.readString());
        setPosition(in.readString());
    }

    /**
     * Sets fields through realmSet$, the same accessors the setters use.
     */
    public StructureDocumentUser(int id, String fullname, String sector, String organization, String position) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$id(id);
        realmSet$fullname(fullname);
        realmSet$sector(sector);
        realmSet$organization(organization);
        realmSet$position(position);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor; a change on one side shifts every later
        // value.
        dest.writeInt(realmGet$id());
        dest.writeString(realmGet$fullname());
        dest.writeString(realmGet$sector());
        dest.writeString(realmGet$organization());
        dest.writeString(realmGet$position());
    }

    /**
     * Getters and setters go through realmGet$/realmSet$ so a proxy subclass overriding them sees
     * each access.
     */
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

    public String getPosition() {
        return realmGet$position();
    }

    public void setPosition(String position) {
        realmSet$position(position);
    }

    @Override
    public int describeContents() {
        // 0 because nothing in the parcel is a file descriptor.
        return 0;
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
    public String realmGet$position() {
        return position;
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
    public void realmSet$position(String position) {
        this.position = position;
    }

    @Override
    public void realmSet$sector(String sector) {
        this.sector = sector;
    }
}
