/*
 * Holds a comment with an integer id, its text, a creation time string, a nested user and a
 * note_uuid link. It can turn itself into JSON, be stored through Realm and be passed through
 * Android Parcels. Accessors, the value constructor and the Parcel code all go through the
 * realmGet$/realmSet$ methods, which read and write the public fields directly. The user is a
 * StructureNoteCommentUser parceled as a nested Parcelable, so this class's Parcel layout and the
 * user's must each stay matched to their own writer.
 */
package ru.zaltelin.cds.entities.structure;

import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.ru_zaltelin_cds_entities_structure_StructureNoteCommentRealmProxyInterface;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

import ru.zaltelin.cds.entities.queue.QueueObjectEntity;

/**
 * BEAN serialization makes Parceler work through the getter and setter pairs. The analyze setting
 * limits it to this class rather than the RealmObject superclass.
 */
@Parcel(value = Parcel.Serialization.BEAN, analyze = StructureNoteComment.class)
public class StructureNoteComment extends RealmObject implements QueueObjectEntity, Parcelable,
        ru_zaltelin_cds_entities_structure_StructureNoteCommentRealmProxyInterface {

    @Expose @SerializedName("id") public int id;
    @Expose @SerializedName("content") public String content;
    @Expose @SerializedName("created_at") public String created_at;
    @Expose @SerializedName("user") public StructureNoteCommentUser user;
    public String note_uuid;

    /**
     * Marked for Parceler; leaves id at 0 and every reference field null.
     */
    @ParcelConstructor public StructureNoteComment(){
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public StructureNoteComment(int id, String content, String created_at, StructureNoteCommentUser user, String note_uuid) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$id(id);
        realmSet$content(content);
        realmSet$created_at(created_at);
        realmSet$user(user);
        realmSet$note_uuid(note_uuid);
    }

    public int getId() {
        return realmGet$id();
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public String getContent() {
        return realmGet$content();
    }

    public void setContent(String content) {
        realmSet$content(content);
    }

    public String getCreated_at() {
        return realmGet$created_at();
    }

    public void setCreated_at(String created_at) {
        realmSet$created_at(created_at);
    }

    public StructureNoteCommentUser getUser() {
        return realmGet$user();
    }

    public void setUser(StructureNoteCommentUser user) {
        realmSet$user(user);
    }

    public String getNote_uuid() {
        return realmGet$note_uuid();
    }

    public void setNote_uuid(String note_uuid) {
        realmSet$note_uuid(note_uuid);
    }

    @Override
    public String toJson() {
        // serializeNulls keeps null fields in the output, so a comment with no user gives
        // "user":null instead of dropping the key. No @Expose filter is set, so every non-static,
        // non-transient field is written, and the static CREATOR is left out.
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .create();
        // A new Gson is built on every call. The nested user becomes an inner object holding its
        // id, fullname, sector and organization.
        return gson.toJson(this);
    }


    // Parcelable implementation

    protected StructureNoteComment(android.os.Parcel in) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Reads in the same order writeToParcel writes: the id int, content, created_at, the user
        // Parcelable, then note_uuid.
        realmSet$id(in.readInt());
        realmSet$content(in.readString());
        realmSet$created_at(in.readString());
        // readParcelable reads the class name that writeParcelable stored and then rebuilds the
        // user through that class's CREATOR. The StructureNoteCommentUser class loader is passed
        // so the class can be found. A null user written on the other side comes back as null.
        realmSet$user((StructureNoteCommentUser) in.readParcelable(StructureNoteCommentUser.class.getClassLoader()));
        realmSet$note_uuid(in.readString());
    }

    /**
     * Android looks up this CREATOR to rebuild a comment from a Parcel through the protected
     * constructor.
     */
    public static final Creator<StructureNoteComment> CREATOR = new Creator<StructureNoteComment>() {
        @Override
        public StructureNoteComment createFromParcel(android.os.Parcel in) {
            return new StructureNoteComment(in);
        }

        @Override
        public StructureNoteComment[] newArray(int size) {
            return new StructureNoteComment[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeInt(realmGet$id());
        dest.writeString(realmGet$content());
        dest.writeString(realmGet$created_at());
        // The flags are passed on to the nested user's writeToParcel.
        dest.writeParcelable(realmGet$user(), flags);
        dest.writeString(realmGet$note_uuid());
    }

    @Override
    public String realmGet$content() {
        return content;
    }

    @Override
    public String realmGet$created_at() {
        return created_at;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$note_uuid() {
        return note_uuid;
    }

    @Override
    public StructureNoteCommentUser realmGet$user() {
        return user;
    }

    @Override
    public void realmSet$content(String content) {
        this.content = content;
    }

    @Override
    public void realmSet$created_at(String created_at) {
        this.created_at = created_at;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$note_uuid(String note_uuid) {
        this.note_uuid = note_uuid;
    }

    @Override
    public void realmSet$user(StructureNoteCommentUser user) {
        this.user = user;
    }
}
