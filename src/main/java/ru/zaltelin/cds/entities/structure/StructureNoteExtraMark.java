/*
 * A mark holding an id, a pX/pY position and a uuid. It is a Realm object, Gson maps its fields,
 * and it implements Parcelable itself, while the Parceler annotation covers the generated wrapper
 * as well. writeToParcel and the protected Parcel constructor form one pair and must list fields
 * in the same order.
 */
package ru.zaltelin.cds.entities.structure;

import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

import ru.zaltelin.cds.entities.queue.QueueObjectEntity;

@Parcel(value = Parcel.Serialization.BEAN, analyze = {StructureNoteExtraMark.class})
public class StructureNoteExtraMark extends RealmObject implements QueueObjectEntity, Parcelable {

    @SerializedName("id")
    @Expose
    public int id;

    @SerializedName("pX")
    @Expose
    public float pX;

    @SerializedName("pY")
    @Expose
    public float pY;

    @SerializedName("uuid")
    @Expose
    public String uuid;

    // No-argument constructor that the generated wrapper calls before it sets the fields one by
    // one.
    @ParcelConstructor
    public StructureNoteExtraMark(){
    }

    // id is not set here and keeps its default of 0.
    public StructureNoteExtraMark(float pX, float pY, String uuid) {
        this.pX = pX;
        this.pY = pY;
        this.uuid = uuid;
    }

    @Override
    public String toJson() {
        return "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Order here is int id, float pX, float pY, string uuid. It matches the generated wrapper's
    // field order but not its leading identity key, so the two formats cannot read each other.
    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeFloat(this.pX);
        dest.writeFloat(this.pY);
        dest.writeString(this.uuid);
    }

    // Reads in exactly the order writeToParcel writes; a change to either side shifts every later
    // value.
    protected StructureNoteExtraMark(android.os.Parcel in) {
        this.id = in.readInt();
        this.pX = in.readFloat();
        this.pY = in.readFloat();
        this.uuid = in.readString();
    }

    public static final Creator<StructureNoteExtraMark> CREATOR = new Creator<StructureNoteExtraMark>() {
        @Override
        public StructureNoteExtraMark createFromParcel(android.os.Parcel source) {
            return new StructureNoteExtraMark(source);
        }

        @Override
        public StructureNoteExtraMark[] newArray(int size) {
            return new StructureNoteExtraMark[size];
        }
    };
}
