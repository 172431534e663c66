/*
 * Carries a StructureDocumentUser through an Android Parcel using Parceler, putting an identity
 * key from an IdentityCollection in front of the fields. A repeated instance is written once and
 * read back as the same object. Fields are accessed through realmGet$/realmSet$ and written in the
 * order organization, id, fullname, position, sector. That order differs from
 * StructureDocumentUser's own writeToParcel, so the two formats are not interchangeable.
 */
package ru.zaltelin.cds.entities.structure;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class StructureDocumentUser$$Parcelable implements Parcelable, ParcelWrapper<StructureDocumentUser> {
    /**
     * Wrapped instance; it is set by the constructor and returned by getParcel.
     */
    private StructureDocumentUser structureDocumentUser;

    public StructureDocumentUser$$Parcelable(StructureDocumentUser structureDocumentUser) {
        this.structureDocumentUser = structureDocumentUser;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // New collection per top-level write, so repeated instances are found only within this
        // call.
        write(structureDocumentUser, parcel, flags, new IdentityCollection());
    }

    public static void write(StructureDocumentUser structureDocumentUser, Parcel parcel, int flags, IdentityCollection identityCollection) {
        int key = identityCollection.getKey(structureDocumentUser);

        // A known instance is written as its key alone and the method returns before any field,
        // which read relies on when it sees a known key.
        if (key != -1) {
            parcel.writeInt(key);
            return;
        } else {
            // The new key comes before the fields; read files the rebuilt object under it.
            parcel.writeInt(identityCollection.put(structureDocumentUser));
        }

        // This field order is the contract with read below; both sides must change together.
        parcel.writeString(structureDocumentUser.realmGet$organization());
        parcel.writeInt(structureDocumentUser.realmGet$id());
        parcel.writeString(structureDocumentUser.realmGet$fullname());
        parcel.writeString(structureDocumentUser.realmGet$position());
        parcel.writeString(structureDocumentUser.realmGet$sector());
    }

    @Override
    public StructureDocumentUser getParcel() {
        return structureDocumentUser;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static StructureDocumentUser read(Parcel parcel, IdentityCollection identityCollection) {
        int key = parcel.readInt();

        if (identityCollection.containsKey(key)) {
            // A reserved key means this object's fields are still being read, so resolving it
            // would return a partial user; the exception ends deserialization instead.
            if (identityCollection.isReserved(key))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            return (StructureDocumentUser) identityCollection.get(key);
        }

        // Reserving and registering before the fields are read marks the object as under
        // construction for the check above.
        int id = identityCollection.reserve();
        ru.zaltelin.cds.entities.structure.StructureDocumentUser structureDocumentUser = new ru.zaltelin.cds.entities.structure.StructureDocumentUser();

        identityCollection.put(id, structureDocumentUser);

        structureDocumentUser.realmSet$organization(parcel.readString());
        structureDocumentUser.realmSet$id(parcel.readInt());
        structureDocumentUser.realmSet$fullname(parcel.readString());
        structureDocumentUser.realmSet$position(parcel.readString());
        structureDocumentUser.realmSet$sector(parcel.readString());

        // Registered under the parcel key so later references to that key in the same parcel
        // return this instance.
        identityCollection.put(key, structureDocumentUser);

        return structureDocumentUser;
    }

    public static final Parcelable.Creator<StructureDocumentUser$$Parcelable> CREATOR = new Parcelable.Creator<StructureDocumentUser$$Parcelable>() {

        @Override
        public StructureDocumentUser$$Parcelable createFromParcel(Parcel parcel) {
            // Starts with an empty collection, matching the fresh one used by writeToParcel.
            return new StructureDocumentUser$$Parcelable(StructureDocumentUser$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public StructureDocumentUser$$Parcelable[] newArray(int size) {
            return new StructureDocumentUser$$Parcelable[size];
        }
    };
}
