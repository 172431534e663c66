/*
 * Holds one document file record that Gson fills from JSON, Realm stores, and Android passes
 * between components as a Parcelable. Every public getter and setter goes through the
 * realmGet$/realmSet$ accessors rather than the fields, so a Realm proxy subclass that overrides
 * those accessors sees each read and write. It has two parcel formats: its own
 * CREATOR/writeToParcel pair and StructureDocumentFile$$Parcelable. Their field orders differ, so
 * they must not be mixed. getType derives the extension of full_path for comparison with TYPE_PDF.
 */
package ru.zaltelin.cds.entities.structure;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.ru_zaltelin_cds_entities_structure_StructureDocumentFileRealmProxyInterface;

/**
 * BEAN serialization makes Parceler go through the getters and setters, which is what the wrapper
 * calls.
 */
@org.parceler.Parcel(value = org.parceler.Parcel.Serialization.BEAN, analyze = {StructureDocumentFile.class})
public class StructureDocumentFile extends RealmObject implements Parcelable,
        ru_zaltelin_cds_entities_structure_StructureDocumentFileRealmProxyInterface {

    // getType returns a lower-cased extension, so this constant must stay lower case to compare
    // equal.
    public static final String TYPE_PDF = "pdf";

    // Creator for the entity's own format; it rebuilds through the protected Parcel constructor.
    public static final Creator<StructureDocumentFile> CREATOR = new Creator<StructureDocumentFile>() {
        @Override
        public StructureDocumentFile createFromParcel(Parcel in) {
            return new StructureDocumentFile(in);
        }

        @Override
        public StructureDocumentFile[] newArray(int size) {
            return new StructureDocumentFile[size];
        }
    };

    // @SerializedName gives the JSON key; @Expose matters only when Gson is built to skip
    // unannotated fields.
    @Expose
    @SerializedName("id")
    public int id;
    @Expose
    @SerializedName("full_path")
    public String full_path;
    @Expose
    @SerializedName("created_at")
    public String createdAt;
    // Nested user, written and read as a Parcelable in both formats, so a null user round-trips as
    // null.
    @Expose
    @SerializedName("user")
    public StructureDocumentUser user;
    @Expose
    @SerializedName("hash")
    public String hash;

    // Constructor Parceler uses; the instanceof check is false for a plain instance and only
    // injects Realm context into a proxy subclass.
    @org.parceler.ParcelConstructor
    public StructureDocumentFile() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    protected StructureDocumentFile(Parcel in) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Read order id, full_path, createdAt, hash, user must mirror writeToParcel exactly;
        // moving one read shifts every later value.
        setId(in.readInt());
        setFull_path(in.readString());
        setCreatedAt(in.readString());
        setHash(in.readString());
        setUser((StructureDocumentUser) in.readParcelable(StructureDocumentUser.class.getClassLoader()));
    }

    // Assigns through the realmSet$ accessors, like the setters, so a proxy subclass handles the
    // values.
    public StructureDocumentFile(int id, String full_path, String createdAt, String hash, StructureDocumentUser user) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$id(id);
        realmSet$full_path(full_path);
        realmSet$createdAt(createdAt);
        realmSet$user(user);
        realmSet$hash(hash);
    }

    // File extension of full_path, lower-cased
    public String getType() {
        // split takes a regex, so the dot is escaped, and trailing empty pieces are dropped:
        // "scan.PDF" gives "pdf", "archive" with no dot gives "archive", "name." gives "name"; a
        // null full_path throws NullPointerException.
        String[] type = realmGet$full_path().split("\\.");
        return type[type.length - 1].toLowerCase().trim();
    }

    public int getId() {
        return realmGet$id();
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public String getFull_path() {
        return realmGet$full_path();
    }

    public void setFull_path(String full_path) {
        realmSet$full_path(full_path);
    }

    public String getCreatedAt() {
        return realmGet$createdAt();
    }

    public void setCreatedAt(String createdAt) {
        realmSet$createdAt(createdAt);
    }

    public String getHash() {
        return realmGet$hash();
    }

    public void setHash(String hash) {
        realmSet$hash(hash);
    }

    public StructureDocumentUser getUser() {
        return realmGet$user();
    }

    public void setUser(StructureDocumentUser user) {
        realmSet$user(user);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order the protected constructor reads; the user goes last, preceded by its class
        // name so readParcelable can find its creator.
        dest.writeInt(realmGet$id());
        dest.writeString(realmGet$full_path());
        dest.writeString(realmGet$createdAt());
        dest.writeString(realmGet$hash());
        dest.writeParcelable(realmGet$user(), flags);
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public String realmGet$createdAt() {
        return createdAt;
    }

    @Override
    public String realmGet$full_path() {
        return full_path;
    }

    @Override
    public String realmGet$hash() {
        return hash;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public StructureDocumentUser realmGet$user() {
        return user;
    }

    @Override
    public void realmSet$createdAt(String createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public void realmSet$full_path(String full_path) {
        this.full_path = full_path;
    }

    @Override
    public void realmSet$hash(String hash) {
        this.hash = hash;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$user(StructureDocumentUser user) {
        this.user = user;
    }

}
