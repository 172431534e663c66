/*
 * Represents an executor record: its id, its organization's id and name, full name, sector and
 * counterparty type. Gson fills it from JSON, Realm stores it, and Android passes it in parcels.
 * All six fields are ints or strings, with no nested objects, and every getter and setter goes
 * through realmGet$/realmSet$ so a Realm proxy subclass that overrides those accessors sees each
 * access. The entity's own CREATOR/writeToParcel order differs from
 * StructureExecutor$$Parcelable's, so the two parcel formats are not interchangeable.
 */
package ru.zaltelin.cds.entities.structure;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.ru_zaltelin_cds_entities_structure_StructureExecutorRealmProxyInterface;

/**
 * BEAN serialization makes Parceler go through the getters and setters, which the wrapper calls.
 */
@org.parceler.Parcel(value = org.parceler.Parcel.Serialization.BEAN, analyze = {StructureExecutor.class})
public class StructureExecutor extends RealmObject implements Parcelable,
        ru_zaltelin_cds_entities_structure_StructureExecutorRealmProxyInterface {
    // Creator for the entity's own format, rebuilding through the protected Parcel constructor.
    public static final Creator<StructureExecutor> CREATOR = new Creator<StructureExecutor>() {
        @Override
        public StructureExecutor createFromParcel(Parcel in) {
            return new StructureExecutor(in);
        }

        @Override
        public StructureExecutor[] newArray(int size) {
            return new StructureExecutor[size];
        }
    };

    // Unlike the user's id, this id carries no @PrimaryKey, so Realm does not keep it unique among
    // stored executors.
    @Expose
    @SerializedName("id")
    public int id;
    // An int, so when the JSON lacks this key Gson leaves it at 0.
    @Expose
    @SerializedName("organization_id")
    public int organization_id;
    @Expose
    @SerializedName("fullname")
    public String fullname;
    @Expose
    @SerializedName("sector")
    public String sector;
    @Expose
    @SerializedName("organization")
    public String organization;
    // The JSON key is camel case, unlike "organization_id"; each annotation must match the JSON
    // spelling exactly.
    @Expose
    @SerializedName("counterpartyType")
    public String counterpartyType;

    // No-arg constructor used by Parceler; the instanceof check only injects Realm context into a
    // proxy subclass.
    @org.parceler.ParcelConstructor
    public StructureExecutor() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    // Argument order is two ints then four strings; swapping two strings still compiles and
    // silently stores them in the wrong fields.
    public StructureExecutor(int id, int organization_id, String fullname, String sector, String organization, String counterpartyType) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$id(id);
        realmSet$organization_id(organization_id);
        realmSet$fullname(fullname);
        realmSet$sector(sector);
        realmSet$organization(organization);
        realmSet$counterpartyType(counterpartyType);
    }

    protected StructureExecutor(Parcel in) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Reads id, organization_id, fullname, sector, organization, counterpartyType in exactly
        // the order writeToParcel writes them.
        setId(in.readInt());
        setOrganization_id(in.readInt());
        setFullname(in.readString());
        setSector(in.readString());
        setOrganization(in.readString());
        setCounterpartyType(in.readString());
    }

    // Public accessors call realmGet$/realmSet$ rather than the fields, which a proxy subclass
    // overrides.
    public int getId() {
        return realmGet$id();
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public int getOrganization_id() {
        return realmGet$organization_id();
    }

    public void setOrganization_id(int organization_id) {
        realmSet$organization_id(organization_id);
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

    public String getCounterpartyType() {
        return realmGet$counterpartyType();
    }

    public void setCounterpartyType(String counterpartyType) {
        realmSet$counterpartyType(counterpartyType);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor; the two ints come first, then the four
        // strings.
        dest.writeInt(realmGet$id());
        dest.writeInt(realmGet$organization_id());
        dest.writeString(realmGet$fullname());
        dest.writeString(realmGet$sector());
        dest.writeString(realmGet$organization());
        dest.writeString(realmGet$counterpartyType());
    }

    @Override
    public int describeContents() {
        // 0 since the parcel carries no file descriptors.
        return 0;
    }

    // Plain field access here; a Realm proxy subclass overrides these accessors, which is why the
    // getters and setters call them.
    @Override
    public String realmGet$counterpartyType() {
        return counterpartyType;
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
    public int realmGet$organization_id() {
        return organization_id;
    }

    @Override
    public String realmGet$sector() {
        return sector;
    }

    @Override
    public void realmSet$counterpartyType(String counterpartyType) {
        this.counterpartyType = counterpartyType;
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
    public void realmSet$organization_id(int organization_id) {
        this.organization_id = organization_id;
    }

    @Override
    public void realmSet$sector(String sector) {
        this.sector = sector;
    }
}
