/*
 * Moves a StructureNoteRetentionUnit through an Android Parcel by wrapping it. writeToParcel and
 * CREATOR each start a fresh IdentityCollection and delegate to the static write and read, which
 * also accept a collection passed in by another caller. The collection gives each object an int
 * key, so an object met again is written as its key alone and read back as the same instance.
 * getParcel returns the wrapped object.
 */
package ru.zaltelin.cds.entities.structure;

import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

/**
 * Wraps one StructureNoteRetentionUnit for Android parcels. write and read must keep the same
 * field order: id, title.
 */
public class StructureNoteRetentionUnit$$Parcelable
    implements Parcelable, ParcelWrapper<ru.zaltelin.cds.entities.structure.StructureNoteRetentionUnit>
{

    private ru.zaltelin.cds.entities.structure.StructureNoteRetentionUnit structureNoteRetentionUnit$$0;

    public static final Parcelable.Creator<StructureNoteRetentionUnit$$Parcelable> CREATOR = new Parcelable.Creator<StructureNoteRetentionUnit$$Parcelable>() {


        @Override
        public StructureNoteRetentionUnit$$Parcelable createFromParcel(android.os.Parcel parcel$$0) {
            // A new collection per top-level read means keys are resolved only against objects
            // from this parcel.
            return new StructureNoteRetentionUnit$$Parcelable(read(parcel$$0, new IdentityCollection()));
        }

        @Override
        public StructureNoteRetentionUnit$$Parcelable[] newArray(int size) {
            return new StructureNoteRetentionUnit$$Parcelable[size];
        }

    }
    ;

    public StructureNoteRetentionUnit$$Parcelable(ru.zaltelin.cds.entities.structure.StructureNoteRetentionUnit structureNoteRetentionUnit$$3) {
        structureNoteRetentionUnit$$0 = structureNoteRetentionUnit$$3;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$1, int flags) {
        write(structureNoteRetentionUnit$$0, parcel$$1, flags, new IdentityCollection());
    }

    public static void write(ru.zaltelin.cds.entities.structure.StructureNoteRetentionUnit structureNoteRetentionUnit$$1, android.os.Parcel parcel$$2, int parcelableFlags, IdentityCollection identitymap$$1) {
        // getKey returns -1 for an object the collection has not seen, and the full record is
        // written then. Otherwise only the key is written. Example: writing the same unit twice
        // with one collection gives key, id, title, and then just the key.
        int int$$2 = identitymap$$1 .getKey(structureNoteRetentionUnit$$1);
        if (int$$2 != (-(1))) {
            parcel$$2 .writeInt(int$$2);
        } else {
            parcel$$2 .writeInt(identitymap$$1 .put(structureNoteRetentionUnit$$1));
            parcel$$2 .writeInt(structureNoteRetentionUnit$$1 .getId());
            parcel$$2 .writeString(structureNoteRetentionUnit$$1 .getTitle());
        }
    }

    public static ru.zaltelin.cds.entities.structure.StructureNoteRetentionUnit read(android.os.Parcel parcel$$0, IdentityCollection identitymap$$0) {
        ru.zaltelin.cds.entities.structure.StructureNoteRetentionUnit structureNoteRetentionUnit$$2;
        int int$$0 = parcel$$0 .readInt();
        if (!identitymap$$0 .containsKey(int$$0)) {
            // An unseen key means a full record follows. A slot is reserved and the new empty
            // object is stored there before its fields are read. The object is then also stored
            // under the key taken from the parcel, so a later repeat of that key returns this
            // instance.
            int int$$1 = identitymap$$0 .reserve();
            structureNoteRetentionUnit$$2 = new ru.zaltelin.cds.entities.structure.StructureNoteRetentionUnit();
            identitymap$$0 .put(int$$1, structureNoteRetentionUnit$$2);
            structureNoteRetentionUnit$$2.setId(parcel$$0 .readInt());
            structureNoteRetentionUnit$$2.setTitle(((java.lang.String) parcel$$0 .readString()));
            identitymap$$0 .put(int$$0, structureNoteRetentionUnit$$2);
        } else {
            structureNoteRetentionUnit$$2 = ((ru.zaltelin.cds.entities.structure.StructureNoteRetentionUnit) identitymap$$0 .get(int$$0));
            // A known key that is still reserved points to an object whose reading has not
            // finished, so the read stops with an exception.
            if ((identitymap$$0 .isReserved(int$$0))) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
        }
        return structureNoteRetentionUnit$$2;
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public ru.zaltelin.cds.entities.structure.StructureNoteRetentionUnit getParcel() {
        return structureNoteRetentionUnit$$0;
    }

}
