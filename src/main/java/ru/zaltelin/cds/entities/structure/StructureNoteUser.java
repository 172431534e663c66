/*
 * Holds one user record with an id, full name, sector and organization as a Realm model that Gson
 * fills from JSON and the Parcelable wrapper copies. Accessors route through realmGet$ and
 * realmSet$ methods, which use the public fields on a plain instance and are overridden by a
 * Realm-managed proxy. Equality and hashing depend on the id alone, so two users with the same id
 * count as the same entry in sets and maps.
 */
package ru.zaltelin.cds.entities.structure;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.ru_zaltelin_cds_entities_structure_StructureNoteUserRealmProxyInterface;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel(value = Parcel.Serialization.BEAN, analyze = {StructureNoteUser.class})
public class StructureNoteUser extends RealmObject
        implements ru_zaltelin_cds_entities_structure_StructureNoteUserRealmProxyInterface {

    // The id is the only field that equals and hashCode look at.
    @SerializedName("id") @Expose public int id;
    @SerializedName("fullname") @Expose public String fullname;
    @SerializedName("sector") @Expose public String sector;
    @SerializedName("organization") @Expose public String organization;

    // The parcel wrapper creates users through this constructor and then fills them with the
    // setters.
    @ParcelConstructor
    public StructureNoteUser() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public StructureNoteUser(int id,
                            String fullname,
                            String sector,
                            String organization) {
        // The Realm object context is injected before the realmSet$ calls below so they work on a
        // proxy subclass.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$id(id);
        realmSet$fullname(fullname);
        realmSet$sector(sector);
        realmSet$organization(organization);
    }

    // Compares ids only: users with id 4 and names that differ are equal, while users with ids 4
    // and 5 are not, even with matching names.
    @Override
    public boolean equals(Object obj) {
        // A null argument or an object of another type fails instanceof, so the result is false.
        if (!(obj instanceof StructureNoteUser)) return false;
        // Reads both ids through realmGet$id so a managed proxy compares its stored value rather
        // than the field.
        return realmGet$id() == ((StructureNoteUser) obj).realmGet$id();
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

    // Hashes id only, matching equals, so the object can be a key in a HashMap or HashSet.
    @Override
    public int hashCode() {
        return getId();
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
