/*
 * Describes a participant role stored by Realm, with title, name, numeric type and description
 * filled by Gson from same-named JSON keys. It has no Parcelable code of its own; the Parceler
 * annotation sends parceling through StructureParticipantRole$$Parcelable, whose read relies on
 * the public no-argument constructor.
 */
package ru.zaltelin.cds.entities.structure;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

import org.parceler.Parcel;

/**
 * StructureParticipantRole entity
 */

@Parcel(analyze = StructureParticipantRole.class, value = Parcel.Serialization.BEAN)
public class StructureParticipantRole extends RealmObject {

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("type")
    public int type;

    @Expose
    @SerializedName("description")
    public String description;

    public StructureParticipantRole() {
    }
}
