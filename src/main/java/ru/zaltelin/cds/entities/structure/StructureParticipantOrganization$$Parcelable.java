/*
 * Converts a StructureParticipantOrganization, with its id, title, users list and editable flag,
 * to and from an Android Parcel. The CREATOR and writeToParcel each start a fresh
 * IdentityCollection and delegate to the static write and read, which a participant's wrapper can
 * call with its own shared collection. write emits an identity key and, for an unseen instance,
 * the four fields. The users list goes through RealmListParcelConverter in both directions, and
 * read must take the fields back in write's exact order.
 */
package ru.zaltelin.cds.entities.structure;

import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

public class StructureParticipantOrganization$$Parcelable
    implements Parcelable, ParcelWrapper<ru.zaltelin.cds.entities.structure.StructureParticipantOrganization>
{

    /**
     * The wrapped organization, set by the constructor and returned by getParcel.
     */
    private ru.zaltelin.cds.entities.structure.StructureParticipantOrganization structureParticipantOrganization$$0;

    public static final Parcelable.Creator<StructureParticipantOrganization$$Parcelable> CREATOR = new Parcelable.Creator<StructureParticipantOrganization$$Parcelable>() {


        @Override
        public StructureParticipantOrganization$$Parcelable createFromParcel(android.os.Parcel parcel$$0) {
            // A fresh collection per call limits shared-reference tracking to this one parcel.
            return new StructureParticipantOrganization$$Parcelable(read(parcel$$0, new IdentityCollection()));
        }

        @Override
        public StructureParticipantOrganization$$Parcelable[] newArray(int size) {
            return new StructureParticipantOrganization$$Parcelable[size];
        }

    }
    ;

    public StructureParticipantOrganization$$Parcelable(ru.zaltelin.cds.entities.structure.StructureParticipantOrganization structureParticipantOrganization$$3) {
        structureParticipantOrganization$$0 = structureParticipantOrganization$$3;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$1, int flags) {
        write(structureParticipantOrganization$$0, parcel$$1, flags, new IdentityCollection());
    }

    /**
     * getKey returns -1 for an unseen instance. A seen instance is written only as its existing
     * key, and a new one as the key that put assigns, then its id, title, users and editable.
     */
    public static void write(ru.zaltelin.cds.entities.structure.StructureParticipantOrganization structureParticipantOrganization$$1, android.os.Parcel parcel$$2, int parcelableFlags, IdentityCollection identitymap$$1) {
        int int$$2 = identitymap$$1 .getKey(structureParticipantOrganization$$1);
        if (int$$2 != (-(1))) {
            parcel$$2 .writeInt(int$$2);
        } else {
            parcel$$2 .writeInt(identitymap$$1 .put(structureParticipantOrganization$$1));
            // Fields are written as id, title, users, editable; read depends on this exact order.
            parcel$$2 .writeInt(structureParticipantOrganization$$1 .realmGet$id());
            parcel$$2 .writeString(structureParticipantOrganization$$1 .realmGet$title());
            // The users list is delegated to the converter, and read uses the same converter at
            // the same position.
            new ru.zaltelin.cds.db.RealmListParcelConverter() .toParcel(structureParticipantOrganization$$1 .realmGet$users(), parcel$$2);
            // The flag is written as 1 or 0, and read treats only 1 as true.
            parcel$$2 .writeInt(structureParticipantOrganization$$1 .realmGet$editable() ? 1 : 0);
        }
    }

    public static ru.zaltelin.cds.entities.structure.StructureParticipantOrganization read(android.os.Parcel parcel$$0, IdentityCollection identitymap$$0) {
        ru.zaltelin.cds.entities.structure.StructureParticipantOrganization structureParticipantOrganization$$2;
        // The leading int is the identity key that write emitted.
        int int$$0 = parcel$$0 .readInt();
        if (!identitymap$$0 .containsKey(int$$0)) {
            // The empty organization is stored under a reserved slot before its fields are read.
            int int$$1 = identitymap$$0 .reserve();
            structureParticipantOrganization$$2 = new ru.zaltelin.cds.entities.structure.StructureParticipantOrganization();
            identitymap$$0 .put(int$$1, structureParticipantOrganization$$2);
            // Fields are read straight into the realmSet$ methods in write's order: id, title,
            // users, editable.
            structureParticipantOrganization$$2 .realmSet$id(parcel$$0 .readInt());
            structureParticipantOrganization$$2 .realmSet$title(parcel$$0 .readString());
            structureParticipantOrganization$$2 .realmSet$users(new ru.zaltelin.cds.db.RealmListParcelConverter() .fromParcel(parcel$$0));
            structureParticipantOrganization$$2 .realmSet$editable(parcel$$0 .readInt() == 1);
            // Registering under the parcel's key makes later repeats of that key return this same
            // organization.
            identitymap$$0 .put(int$$0, structureParticipantOrganization$$2);
        } else {
            structureParticipantOrganization$$2 = ((ru.zaltelin.cds.entities.structure.StructureParticipantOrganization) identitymap$$0 .get(int$$0));
            if ((identitymap$$0 .isReserved(int$$0))) {
                // A key still only reserved means the organization was referenced while it was
                // being built, so reading fails instead of returning a partial object.
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
        }
        return structureParticipantOrganization$$2;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return  0;
    }

    @Override
    public ru.zaltelin.cds.entities.structure.StructureParticipantOrganization getParcel() {
        return structureParticipantOrganization$$0;
    }

}
