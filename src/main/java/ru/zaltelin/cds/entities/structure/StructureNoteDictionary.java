/*
 * Holds a dictionary entry (id, title, type) that Gson maps from the JSON keys "id", "title" and
 * "type" and that Realm can store as a RealmObject. It can be parceled in two ways. Its own
 * CREATOR and writeToParcel write the three fields with nothing in front of them. The Parceler
 * bean route, used by the wrapper class, goes through the no-argument constructor and the setters
 * and puts an identity int first. Because the formats differ, a parcel must be read back the same
 * way it was written.
 */
package ru.zaltelin.cds.entities.structure;

import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel(analyze = StructureNoteDictionary.class, value = Parcel.Serialization.BEAN)
public class StructureNoteDictionary extends RealmObject implements Parcelable {
    /**
     * Hands the parcel to the protected constructor, which reads the fields in the order
     * writeToParcel writes them.
     */
    public static final Parcelable.Creator<StructureNoteDictionary> CREATOR = new Parcelable.Creator<StructureNoteDictionary>() {
        @Override
        public StructureNoteDictionary createFromParcel(android.os.Parcel in) {
            return new StructureNoteDictionary(in);
        }

        @Override
        public StructureNoteDictionary[] newArray(int size) {
            return new StructureNoteDictionary[size];
        }
    };
    @Expose
    @SerializedName("id")
    public int id;
    @Expose
    @SerializedName("title")
    public String title;
    @Expose
    @SerializedName("type")
    public String type;

    /**
     * The wrapper's read calls this constructor and then fills in the fields through setters.
     */
    @ParcelConstructor
    public StructureNoteDictionary() {
    }

    public StructureNoteDictionary(int id, String title, String type) {
        this.id = id;
        this.title = title;
        this.type = type;
    }

    /**
     * Reads id, then title, then type. Changing this order without changing writeToParcel would
     * mix up the fields.
     */
    protected StructureNoteDictionary(android.os.Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.type = in.readString();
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * These accessors read and write the public fields directly, the same way the plain getters
     * and setters do.
     */
    public int realmGet$id() {
        return id;
    }

    public String realmGet$title() {
        return title;
    }

    public String realmGet$type() {
        return type;
    }

    public void realmSet$id(int id) {
        this.id = id;
    }

    public void realmSet$title(String title) {
        this.title = title;
    }

    public void realmSet$type(String type) {
        this.type = type;
    }
}
