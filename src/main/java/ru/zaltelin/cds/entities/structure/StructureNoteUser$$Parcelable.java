/*
 * Converts a StructureNoteUser to and from an Android Parcel. The CREATOR and writeToParcel each
 * start a fresh IdentityCollection and delegate to the static read and write, which other wrappers
 * can call with a shared collection. write emits an identity key and, for an instance not yet
 * seen, four fields in a fixed order. read takes back the key and the same fields in the same
 * order, so both methods must change together.
 */
package ru.zaltelin.cds.entities.structure;

import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

public class StructureNoteUser$$Parcelable
    implements Parcelable, ParcelWrapper<ru.zaltelin.cds.entities.structure.StructureNoteUser>
{

    /**
     * The wrapped user, set by the constructor and returned unchanged by getParcel.
     */
    private ru.zaltelin.cds.entities.structure.StructureNoteUser structureNoteUser$$0;

    public static final Parcelable.Creator<StructureNoteUser$$Parcelable> CREATOR = new Parcelable.Creator<StructureNoteUser$$Parcelable>() {


        @Override
        public StructureNoteUser$$Parcelable createFromParcel(android.os.Parcel parcel$$0) {
            // A fresh collection per call limits shared-reference tracking to this single parcel.
            return new StructureNoteUser$$Parcelable(read(parcel$$0, new IdentityCollection()));
        }

        @Override
        public StructureNoteUser$$Parcelable[] newArray(int size) {
            return new StructureNoteUser$$Parcelable[size];
        }

    }
    ;

    public StructureNoteUser$$Parcelable(ru.zaltelin.cds.entities.structure.StructureNoteUser structureNoteUser$$3) {
        structureNoteUser$$0 = structureNoteUser$$3;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$1, int flags) {
        write(structureNoteUser$$0, parcel$$1, flags, new IdentityCollection());
    }

    public static void write(ru.zaltelin.cds.entities.structure.StructureNoteUser structureNoteUser$$1, android.os.Parcel parcel$$2, int parcelableFlags, IdentityCollection identitymap$$1) {
        // A result of -1 means the user is not yet in the map; otherwise only the existing key is
        // written and no fields follow.
        int int$$2 = identitymap$$1 .getKey(structureNoteUser$$1);
        if (int$$2 != (-(1))) {
            parcel$$2 .writeInt(int$$2);
        } else {
            // put stores the user and returns the new key that marks this as its first appearance.
            parcel$$2 .writeInt(identitymap$$1 .put(structureNoteUser$$1));
            // Fields are read back by position, so the order organization, id, fullname, sector
            // must match read exactly.
            parcel$$2 .writeString(structureNoteUser$$1 .getOrganization());
            parcel$$2 .writeInt(structureNoteUser$$1 .getId());
            parcel$$2 .writeString(structureNoteUser$$1 .getFullname());
            parcel$$2 .writeString(structureNoteUser$$1 .getSector());
        }
    }

    public static ru.zaltelin.cds.entities.structure.StructureNoteUser read(android.os.Parcel parcel$$0, IdentityCollection identitymap$$0) {
        ru.zaltelin.cds.entities.structure.StructureNoteUser structureNoteUser$$2;
        // The leading int is the identity key written by write.
        int int$$0 = parcel$$0 .readInt();
        if (!identitymap$$0 .containsKey(int$$0)) {
            // The reserved slot holds the empty user while its fields are read from the parcel.
            int int$$1 = identitymap$$0 .reserve();
            structureNoteUser$$2 = new ru.zaltelin.cds.entities.structure.StructureNoteUser();
            identitymap$$0 .put(int$$1, structureNoteUser$$2);
            structureNoteUser$$2.setOrganization(((java.lang.String) parcel$$0 .readString()));
            structureNoteUser$$2.setId(parcel$$0 .readInt());
            structureNoteUser$$2.setFullname(((java.lang.String) parcel$$0 .readString()));
            structureNoteUser$$2.setSector(((java.lang.String) parcel$$0 .readString()));
            // Storing the user under the parcel's key lets later repeats of that key return this
            // instance.
            identitymap$$0 .put(int$$0, structureNoteUser$$2);
        } else {
            structureNoteUser$$2 = ((ru.zaltelin.cds.entities.structure.StructureNoteUser) identitymap$$0 .get(int$$0));
            // A key that is still only reserved refers to a user still being built, so reading
            // fails with an exception instead of returning a partial object.
            if ((identitymap$$0 .isReserved(int$$0))) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
        }
        return structureNoteUser$$2;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return  0;
    }

    @Override
    public ru.zaltelin.cds.entities.structure.StructureNoteUser getParcel() {
        return structureNoteUser$$0;
    }

}
