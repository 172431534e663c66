/*
 * Describes an executor: an id, a full name, a sector, and an organization given both as text and
 * as a numeric id. Gson fills it from the JSON keys "id", "fullname", "sector", "organization" and
 * "organization_id", and Realm stores it as a RealmObject. Unlike the dictionary entry, it does
 * not implement Parcelable itself. Parcel transfer goes only through the Parceler bean wrapper,
 * which uses the no-argument constructor and the getters and setters.
 */
package ru.zaltelin.cds.entities.structure;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel(analyze = StructureNoteExecutor.class, value = Parcel.Serialization.BEAN)
public class StructureNoteExecutor extends RealmObject {
    @Expose
    @SerializedName("id")
    public int id;

    /**
     * Boxed Integer, so a missing organization id can stay null. The parcel wrapper records null
     * as the marker -1.
     */
    @Expose
    @SerializedName("organization_id")
    public Integer organizationId;

    @Expose
    @SerializedName("organization")
    public String organization;

    @Expose
    @SerializedName("sector")
    public String sector;

    @Expose
    @SerializedName("fullname")
    public String fullname;

    /**
     * The wrapper's read creates an instance here and then sets each field.
     */
    @ParcelConstructor
    public StructureNoteExecutor() {
    }

    /**
     * Sets only id and fullname; organizationId, organization and sector stay null.
     */
    public StructureNoteExecutor(int id, String fullname) {
        this.id = id;
        this.fullname = fullname;
    }

    /**
     * The int organizationId is boxed when assigned, so this constructor never leaves it null. The
     * parameters arrive in the order id, organizationId, fullname, sector, organization, which is
     * not the field order, so callers must follow the signature.
     */
    public StructureNoteExecutor(int id, int organizationId, String fullname, String sector, String organization) {
        this.id = id;
        this.organizationId = organizationId;
        this.fullname = fullname;
        this.sector = sector;
        this.organization = organization;
    }

    /**
     * May return null, which is why the wrapper checks it before writing an int.
     */
    public Integer getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(Integer organizationId) {
        this.organizationId = organizationId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getSector() {
        return sector;
    }

    public void setSector(String sector) {
        this.sector = sector;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    /**
     * These accessors work on the public fields directly, like the plain getters and setters.
     */
    public int realmGet$id() {
        return id;
    }

    public String realmGet$fullname() {
        return fullname;
    }

    public String realmGet$organization() {
        return organization;
    }

    public String realmGet$sector() {
        return sector;
    }

    /**
     * Returns the boxed value unchanged, null included.
     */
    public Integer realmGet$organizationId() {
        return organizationId;
    }

    public void realmSet$id(int id) {
        this.id = id;
    }

    public void realmSet$fullname(String fullname) {
        this.fullname = fullname;
    }

    public void realmSet$organization(String organization) {
        this.organization = organization;
    }

    public void realmSet$sector(String sector) {
        this.sector = sector;
    }

    public void realmSet$organizationId(Integer organizationId) {
        this.organizationId = organizationId;
    }
}
