/*
 * Work type record with id, parentId, title and code, stored in Realm and filled from JSON by Gson
 * through its exposed, serialized-name fields. Parceler reads and writes it in bean mode, through
 * the getters and setters. Every public accessor routes through a realmGet$ or realmSet$ method;
 * in this class those touch the fields directly, and a Realm proxy subclass overrides them to use
 * the stored row.
 */
package ru.zaltelin.cds.entities.task;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.ru_zaltelin_cds_entities_task_WorkTypeEntityRealmProxyInterface;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel(analyze = WorkTypeEntity.class, value = Parcel.Serialization.BEAN)
public class WorkTypeEntity extends RealmObject implements ru_zaltelin_cds_entities_task_WorkTypeEntityRealmProxyInterface {
    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("parentId")
    private int parentId;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("code")
    private String code;

    /**
     * Parceler creates instances through this no-arg constructor. The context injection runs only
     * when the instance is a Realm proxy.
     */
    @ParcelConstructor
    public WorkTypeEntity(){
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Sets the values through realmSet$ so a proxy stores them; code is left null.
     */
    public WorkTypeEntity(int id, String title, int parentId){
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$id(id);
        realmSet$title(title);
        realmSet$parentId(parentId);
    }

    public int getParentId() {
        // Reading through realmGet$ instead of the field lets a managed proxy return its stored
        // value.
        return realmGet$parentId();
    }

    public void setParentId(int parentId) {
        realmSet$parentId(parentId);
    }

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

    public String getCode() {
        return realmGet$code();
    }

    public void setCode(String code) {
        realmSet$code(code);
    }

    @Override
    public String realmGet$code() {
        return code;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public int realmGet$parentId() {
        return parentId;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public void realmSet$code(String code) {
        this.code = code;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$parentId(int parentId) {
        this.parentId = parentId;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }
}
