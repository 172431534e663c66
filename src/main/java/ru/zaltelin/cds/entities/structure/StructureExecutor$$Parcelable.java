/*
 * Carries a StructureExecutor through an Android Parcel using Parceler, reading and writing its
 * six fields through the entity's getters and setters. An identity key from an IdentityCollection
 * comes first, so an instance already written in the same collection is sent as its key alone and
 * read returns the earlier object for it. The wrapper order (organization_id, organization, id,
 * fullname, counterpartyType, sector) differs from StructureExecutor's own writeToParcel, so each
 * format must be read back by its own reader.
 */
package ru.zaltelin.cds.entities.structure;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class StructureExecutor$$Parcelable implements Parcelable, ParcelWrapper<StructureExecutor> {
    private StructureExecutor structureExecutor;

    public StructureExecutor$$Parcelable(StructureExecutor structureExecutor) {
        this.structureExecutor = structureExecutor;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A fresh collection per top-level write limits instance sharing to this call.
        write(structureExecutor, parcel, flags, new IdentityCollection());
    }

    public static void write(StructureExecutor structureExecutor, Parcel parcel, int flags, IdentityCollection identityCollection) {
        int key = identityCollection.getKey(structureExecutor);

        // -1 means not yet written; any other key was seen earlier, so only the key is written and
        // the method returns before the fields.
        if (key != -1) {
            parcel.writeInt(key);
            return;
        } else {
            // The key returned by put precedes the fields so read can register the rebuilt object
            // under it.
            parcel.writeInt(identityCollection.put(structureExecutor));
        }

        // The two ints and four strings follow in this fixed order, and read consumes them in the
        // same sequence.
        parcel.writeInt(structureExecutor.getOrganization_id());
        parcel.writeString(structureExecutor.getOrganization());
        parcel.writeInt(structureExecutor.getId());
        parcel.writeString(structureExecutor.getFullname());
        parcel.writeString(structureExecutor.getCounterpartyType());
        parcel.writeString(structureExecutor.getSector());
    }

    @Override
    public StructureExecutor getParcel() {
        return structureExecutor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static StructureExecutor read(Parcel parcel, IdentityCollection identityCollection) {
        int key = parcel.readInt();

        if (identityCollection.containsKey(key)) {
            // A reserved key is an executor still being filled, so returning it would give a
            // partial object; deserialization stops with an exception.
            if (identityCollection.isReserved(key))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            return (StructureExecutor) identityCollection.get(key);
        }

        // Reserving and registering before reading fields marks this object as under construction.
        int id = identityCollection.reserve();
        ru.zaltelin.cds.entities.structure.StructureExecutor structureExecutor = new StructureExecutor();

        identityCollection.put(id, structureExecutor);

        structureExecutor.setOrganization_id(parcel.readInt());
        structureExecutor.setOrganization(parcel.readString());
        structureExecutor.setId(parcel.readInt());
        structureExecutor.setFullname(parcel.readString());
        structureExecutor.setCounterpartyType(parcel.readString());
        structureExecutor.setSector(parcel.readString());

        // Registered under the parcel key so a later reference to it in the same parcel yields
        // this instance.
        identityCollection.put(key, structureExecutor);

        return structureExecutor;
    }

    public static final Parcelable.Creator<StructureExecutor$$Parcelable> CREATOR = new Parcelable.Creator<StructureExecutor$$Parcelable>() {

        @Override
        public StructureExecutor$$Parcelable createFromParcel(Parcel parcel) {
            // Empty collection per unparcel, matching writeToParcel.
            return new StructureExecutor$$Parcelable(StructureExecutor$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public StructureExecutor$$Parcelable[] newArray(int size) {
            return new StructureExecutor$$Parcelable[size];
        }
    };
}
