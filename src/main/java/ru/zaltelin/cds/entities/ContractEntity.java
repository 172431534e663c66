/*
 * A contract kept in Realm (it extends RealmObject), filled by Gson from the annotated JSON keys
 * and packed for Android parcels by Parceler in bean mode. The parcel wrapper reads values through
 * the getters and restores them through the no-argument constructor and setters, so every parceled
 * property needs both. The two integer id lists are written and read through
 * RealmListIntegerParcelConverter, named on the fields and again on their getters. id and
 * projectId lack @Expose, unlike title, counterpartyId and the two lists.
 */
package ru.zaltelin.cds.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;
import org.parceler.ParcelPropertyConverter;

import ru.zaltelin.cds.db.RealmListIntegerParcelConverter;

@Parcel(analyze = ContractEntity.class, value = Parcel.Serialization.BEAN)
public class ContractEntity extends RealmObject {

    @SerializedName("id")
    public int id;

    @Expose
    @SerializedName("structureIds")
    @ParcelPropertyConverter(RealmListIntegerParcelConverter.class)
    public RealmList<Integer> structureIds;

    @Expose
    @SerializedName("dictionaryIds")
    @ParcelPropertyConverter(RealmListIntegerParcelConverter.class)
    public RealmList<Integer> dictionaryIds;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("counterpartyId")
    public int counterpartyId;

    public int projectId;

    /**
     * The parcel wrapper creates contracts with this constructor and then fills every field
     * through the setters.
     */
    @ParcelConstructor
    public ContractEntity(){}

    /**
     * The lists are stored by reference, exactly as passed in.
     */
    public ContractEntity(int id, String title, RealmList<Integer> structureIds, RealmList<Integer> dictionaryIds, int counterpartyId, int projectId) {
        this.id = id;
        this.title = title;
        this.structureIds = structureIds;
        this.dictionaryIds = dictionaryIds;
        this.counterpartyId = counterpartyId;
        this.projectId = projectId;
    }

    /**
     * The converter named here matches the one on the field, and the parcel wrapper uses it to
     * write this list.
     */
    @ParcelPropertyConverter(RealmListIntegerParcelConverter.class)
    public RealmList<Integer> getStructureIds() {
        return structureIds;
    }

    public void setStructureIds(RealmList<Integer> structureIds) {
        this.structureIds = structureIds;
    }

    @ParcelPropertyConverter(RealmListIntegerParcelConverter.class)
    public RealmList<Integer> getDictionaryIds() {
        return dictionaryIds;
    }

    public void setDictionaryIds(RealmList<Integer> dictionaryIds) {
        this.dictionaryIds = dictionaryIds;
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

    public int getCounterpartyId() {
        return counterpartyId;
    }

    public void setCounterpartyId(int counterpartyId) {
        this.counterpartyId = counterpartyId;
    }

    public int getProjectId() {
        return projectId;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    /**
     * These realmGet$ and realmSet$ accessors read and write the same fields as the plain getters
     * and setters.
     */
    public int realmGet$id() {
        return id;
    }

    public String realmGet$title() {
        return title;
    }

    public RealmList<Integer> realmGet$dictionaryIds() {
        return dictionaryIds;
    }

    public void realmSet$projectId(int projectId) {
        this.projectId = projectId;
    }
}
