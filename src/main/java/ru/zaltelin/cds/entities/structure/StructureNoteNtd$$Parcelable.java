/*
 * Converts a StructureNoteNtd to and from an Android Parcel so it can travel in intents and
 * bundles. The CREATOR and writeToParcel each start a fresh IdentityCollection and hand off to the
 * static read and write, which can also be called with a shared collection when a note is nested
 * inside a larger parcel. write emits an identity key and then, for an instance not yet seen, six
 * fields in a fixed order. read consumes the same key and fields in the same order, so the two
 * methods must always be changed together.
 */
package ru.zaltelin.cds.entities.structure;

import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

public class StructureNoteNtd$$Parcelable
    implements Parcelable, ParcelWrapper<ru.zaltelin.cds.entities.structure.StructureNoteNtd>
{

    /**
     * The wrapped note, set only by the constructor and returned as is by getParcel.
     */
    private ru.zaltelin.cds.entities.structure.StructureNoteNtd structureNoteNtd$$0;

    public static final Parcelable.Creator<StructureNoteNtd$$Parcelable> CREATOR = new Parcelable.Creator<StructureNoteNtd$$Parcelable>() {


        @Override
        public StructureNoteNtd$$Parcelable createFromParcel(android.os.Parcel parcel$$0) {
            // A new collection per call means repeated references to one note are recognised only
            // within this single parcel.
            return new StructureNoteNtd$$Parcelable(read(parcel$$0, new IdentityCollection()));
        }

        @Override
        public StructureNoteNtd$$Parcelable[] newArray(int size) {
            return new StructureNoteNtd$$Parcelable[size];
        }

    }
    ;

    public StructureNoteNtd$$Parcelable(ru.zaltelin.cds.entities.structure.StructureNoteNtd structureNoteNtd$$3) {
        structureNoteNtd$$0 = structureNoteNtd$$3;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$1, int flags) {
        write(structureNoteNtd$$0, parcel$$1, flags, new IdentityCollection());
    }

    public static void write(ru.zaltelin.cds.entities.structure.StructureNoteNtd structureNoteNtd$$1, android.os.Parcel parcel$$2, int parcelableFlags, IdentityCollection identitymap$$1) {
        // getKey yields -1 for an instance not yet in the map; any other value is the key it was
        // first written under, so a second write of the same note within one collection emits only
        // that key.
        int int$$2 = identitymap$$1 .getKey(structureNoteNtd$$1);
        if (int$$2 != (-(1))) {
            parcel$$2 .writeInt(int$$2);
        } else {
            // put registers the note and returns its new key, which read later uses to tell a
            // first appearance from a repeat.
            parcel$$2 .writeInt(identitymap$$1 .put(structureNoteNtd$$1));
            // The boolean goes out as 1 or 0 and read treats only 1 as true. Fields are read back
            // by position, so the order critical, correctiveAction, description, id, title, type
            // must match read exactly.
            parcel$$2 .writeInt(((structureNoteNtd$$1 .getCritical())? 1 : 0));
            parcel$$2 .writeString(structureNoteNtd$$1 .getCorrectiveAction());
            parcel$$2 .writeString(structureNoteNtd$$1 .getDescription());
            parcel$$2 .writeInt(structureNoteNtd$$1 .getId());
            parcel$$2 .writeString(structureNoteNtd$$1 .getTitle());
            parcel$$2 .writeString(structureNoteNtd$$1 .getType());
        }
    }

    public static ru.zaltelin.cds.entities.structure.StructureNoteNtd read(android.os.Parcel parcel$$0, IdentityCollection identitymap$$0) {
        ru.zaltelin.cds.entities.structure.StructureNoteNtd structureNoteNtd$$2;
        // The first int is always the identity key that write emitted, whether or not field data
        // follows it.
        int int$$0 = parcel$$0 .readInt();
        if (!identitymap$$0 .containsKey(int$$0)) {
            // reserve claims a slot for the instance being built, and the empty note is stored
            // under it before any field is read.
            int int$$1 = identitymap$$0 .reserve();
            structureNoteNtd$$2 = new ru.zaltelin.cds.entities.structure.StructureNoteNtd();
            identitymap$$0 .put(int$$1, structureNoteNtd$$2);
            structureNoteNtd$$2.setCritical((parcel$$0 .readInt() == 1));
            structureNoteNtd$$2.setCorrectiveAction(((java.lang.String) parcel$$0 .readString()));
            structureNoteNtd$$2.setDescription(((java.lang.String) parcel$$0 .readString()));
            structureNoteNtd$$2.setId(parcel$$0 .readInt());
            structureNoteNtd$$2.setTitle(((java.lang.String) parcel$$0 .readString()));
            structureNoteNtd$$2.setType(((java.lang.String) parcel$$0 .readString()));
            // Registering under the key taken from the parcel lets any later reference to that key
            // return this same instance.
            identitymap$$0 .put(int$$0, structureNoteNtd$$2);
        } else {
            structureNoteNtd$$2 = ((ru.zaltelin.cds.entities.structure.StructureNoteNtd) identitymap$$0 .get(int$$0));
            // A key that is still only reserved points at an instance whose fields are still being
            // read, so there is no finished object to return and reading stops with an exception.
            if ((identitymap$$0 .isReserved(int$$0))) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
        }
        return structureNoteNtd$$2;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return  0;
    }

    @Override
    public ru.zaltelin.cds.entities.structure.StructureNoteNtd getParcel() {
        return structureNoteNtd$$0;
    }

}
