/*
 * Converts a StructureParticipant, with its role, its list of organizations and its editable flag,
 * to and from an Android Parcel. The CREATOR and writeToParcel start a fresh IdentityCollection,
 * and the static write and read pass that same collection on to the role's wrapper, so a role
 * instance that appears more than once is written once and then only as a key. The organizations
 * list goes through RealmListParcelConverter in both directions. read must consume the key and
 * fields in exactly the order write emits them.
 */
package ru.zaltelin.cds.entities.structure;

import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

public class StructureParticipant$$Parcelable
    implements Parcelable, ParcelWrapper<ru.zaltelin.cds.entities.structure.StructureParticipant>
{

    /**
     * The wrapped participant, set by the constructor and returned by getParcel.
     */
    private ru.zaltelin.cds.entities.structure.StructureParticipant structureParticipant$$0;

    public static final Parcelable.Creator<StructureParticipant$$Parcelable> CREATOR = new Parcelable.Creator<StructureParticipant$$Parcelable>() {


        @Override
        public StructureParticipant$$Parcelable createFromParcel(android.os.Parcel parcel$$0) {
            // Each top-level parcel gets its own collection, so shared instances are matched only
            // within that parcel.
            return new StructureParticipant$$Parcelable(read(parcel$$0, new IdentityCollection()));
        }

        @Override
        public StructureParticipant$$Parcelable[] newArray(int size) {
            return new StructureParticipant$$Parcelable[size];
        }

    }
    ;

    public StructureParticipant$$Parcelable(ru.zaltelin.cds.entities.structure.StructureParticipant structureParticipant$$3) {
        structureParticipant$$0 = structureParticipant$$3;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$1, int flags) {
        write(structureParticipant$$0, parcel$$1, flags, new IdentityCollection());
    }

    /**
     * getKey returns -1 for an instance not yet written. A seen instance is written as its
     * existing key, and a new one gets a fresh key from put, followed by its role, organizations
     * and editable.
     */
    public static void write(ru.zaltelin.cds.entities.structure.StructureParticipant structureParticipant$$1, android.os.Parcel parcel$$2, int parcelableFlags, IdentityCollection identitymap$$1) {
        int int$$2 = identitymap$$1 .getKey(structureParticipant$$1);
        if (int$$2 != (-(1))) {
            parcel$$2 .writeInt(int$$2);
        } else {
            parcel$$2 .writeInt(identitymap$$1 .put(structureParticipant$$1));
            // Passing the same identity map into the role's wrapper means a role already written
            // in this parcel is emitted only as its key.
            StructureParticipantRole$$Parcelable.write(structureParticipant$$1 .realmGet$role(), parcel$$2, parcelableFlags, identitymap$$1);
            // The list is written through the converter, and read uses the same converter at the
            // same position, right after the role.
            new ru.zaltelin.cds.db.RealmListParcelConverter() .toParcel(structureParticipant$$1 .realmGet$organizations(), parcel$$2);
            // editable is written as 1 or 0, and read treats only 1 as true.
            parcel$$2 .writeInt(structureParticipant$$1 .realmGet$editable() ? 1 : 0);
        }
    }

    public static ru.zaltelin.cds.entities.structure.StructureParticipant read(android.os.Parcel parcel$$0, IdentityCollection identitymap$$0) {
        ru.zaltelin.cds.entities.structure.StructureParticipant structureParticipant$$2;
        // The leading int is the identity key that write emitted for this participant.
        int int$$0 = parcel$$0 .readInt();
        if (!identitymap$$0 .containsKey(int$$0)) {
            // The empty participant is stored under a reserved slot before the role is read, so a
            // nested reference to it can be detected.
            int int$$1 = identitymap$$0 .reserve();
            structureParticipant$$2 = new ru.zaltelin.cds.entities.structure.StructureParticipant();
            identitymap$$0 .put(int$$1, structureParticipant$$2);
            // Fields come back in write's order: role through its wrapper with the shared map,
            // then organizations, then editable.
            structureParticipant$$2 .realmSet$role(StructureParticipantRole$$Parcelable.read(parcel$$0, identitymap$$0));
            structureParticipant$$2 .realmSet$organizations(new ru.zaltelin.cds.db.RealmListParcelConverter() .fromParcel(parcel$$0));
            structureParticipant$$2 .realmSet$editable(parcel$$0 .readInt() == 1);
            // Registering under the parcel's key lets later occurrences of that key return this
            // participant.
            identitymap$$0 .put(int$$0, structureParticipant$$2);
        } else {
            structureParticipant$$2 = ((ru.zaltelin.cds.entities.structure.StructureParticipant) identitymap$$0 .get(int$$0));
            if ((identitymap$$0 .isReserved(int$$0))) {
                // A key still only reserved means the participant was referenced while its own
                // fields were being read, so reading stops with an exception.
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
        }
        return structureParticipant$$2;
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public ru.zaltelin.cds.entities.structure.StructureParticipant getParcel() {
        return structureParticipant$$0;
    }

}
