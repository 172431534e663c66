/*
 * Carries a StructureNoteExtraMark through an Android Parcel by writing and reading its id, pX, pY
 * and uuid fields directly. The write and read methods each take an IdentityCollection that lives
 * for one parcel operation. Write puts an integer identity key before the fields. Read uses that
 * key to return an instance it has already built in the same pass instead of reading fields again.
 * Both sides must keep the same order: int, float, float, string.
 */
package ru.zaltelin.cds.entities.structure;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class StructureNoteExtraMark$$Parcelable implements Parcelable, ParcelWrapper<ru.zaltelin.cds.entities.structure.StructureNoteExtraMark> {

    /**
     * The wrapped instance. Once the wrapper is built it is never reassigned, and getParcel
     * returns it.
     */
    private StructureNoteExtraMark structureNoteExtraMark$$0;

    public static final Parcelable.Creator<StructureNoteExtraMark$$Parcelable> CREATOR = new Parcelable.Creator<StructureNoteExtraMark$$Parcelable>() {
        public StructureNoteExtraMark$$Parcelable createFromParcel(Parcel parcel$$2) {
            // Each top-level unparcel starts with an empty IdentityCollection, so keys read from
            // this parcel never resolve to objects from another.
            return new StructureNoteExtraMark$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        public StructureNoteExtraMark$$Parcelable[] newArray(int size) {
            return new StructureNoteExtraMark$$Parcelable[size];
        }
    };

    public StructureNoteExtraMark$$Parcelable(StructureNoteExtraMark structureNoteExtraMark$$2) {
        this.structureNoteExtraMark$$0 = structureNoteExtraMark$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(structureNoteExtraMark$$0, parcel$$0, flags, new IdentityCollection());
    }

    /**
     * Writes an identity key. An instance already in the collection reuses its key alone, and a new
     * one is registered and its id, position and uuid follow the key.
     */
    public static void write(StructureNoteExtraMark structureNoteExtraMark$$1, Parcel parcel$$1, int flags, IdentityCollection identityCollection$$0) {
        // getKey gives -1 when this instance has not been written yet with this collection.
        int identity$$0 = identityCollection$$0.getKey(structureNoteExtraMark$$1);
        if (identity$$0 != -1) {
            parcel$$1.writeInt(identity$$0);
        } else {
            // put registers the instance and returns its new key. That key goes out ahead of the
            // fields so the reader can link later repeats of the key to this one object.
            parcel$$1.writeInt(identityCollection$$0.put(structureNoteExtraMark$$1));
            parcel$$1.writeInt(structureNoteExtraMark$$1.id);
            parcel$$1.writeFloat(structureNoteExtraMark$$1.pX);
            parcel$$1.writeFloat(structureNoteExtraMark$$1.pY);
            parcel$$1.writeString(structureNoteExtraMark$$1.uuid);
        }
    }

    @Override
    public StructureNoteExtraMark getParcel() {
        return structureNoteExtraMark$$0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reverses write. It reads the key, and a known key returns the cached instance with nothing
     * more read. An unknown key means the four fields follow in write order.
     */
    public static StructureNoteExtraMark read(Parcel parcel$$3, IdentityCollection identityCollection$$1) {
        int identity$$1 = parcel$$3.readInt();
        if (identityCollection$$1.containsKey(identity$$1)) {
            // A reserved key still stands for an object under construction, so returning it would
            // hand out a half-built instance, and the read stops with an exception.
            if (identityCollection$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (StructureNoteExtraMark) identityCollection$$1.get(identity$$1);
        } else {
            // A slot is reserved and filled with the empty instance before any field is read.
            int reservation$$0 = identityCollection$$1.reserve();
            StructureNoteExtraMark structureNoteExtraMark$$0 = new StructureNoteExtraMark();
            identityCollection$$1.put(reservation$$0, structureNoteExtraMark$$0);
            structureNoteExtraMark$$0.id = parcel$$3.readInt();
            structureNoteExtraMark$$0.pX = parcel$$3.readFloat();
            structureNoteExtraMark$$0.pY = parcel$$3.readFloat();
            structureNoteExtraMark$$0.uuid = parcel$$3.readString();
            // The instance is stored under the key read from the parcel only after every field is
            // read. From then on, a repeat of that key in the same parcel returns this object.
            identityCollection$$1.put(identity$$1, structureNoteExtraMark$$0);
            return structureNoteExtraMark$$0;
        }
    }
}
