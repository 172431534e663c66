/*
 * Carries a StructureDocumentFile through an Android Parcel using the Parceler library, reading
 * and writing its fields through the entity's getters and setters. write records each instance in
 * an IdentityCollection and writes only its integer key when that instance is already in the
 * collection, and read mirrors this by returning the earlier object for a repeated key. The field
 * order here (key, createdAt, id, full_path, user, hash) differs from the entity's own
 * writeToParcel, so a parcel must be read back by the same path that wrote it.
 */
package ru.zaltelin.cds.entities.structure;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class StructureDocumentFile$$Parcelable implements Parcelable, ParcelWrapper<StructureDocumentFile> {
    /**
     * Wrapped instance; it is set once by the constructor and handed back unchanged by getParcel.
     */
    private StructureDocumentFile structureDocumentFile;

    public StructureDocumentFile$$Parcelable(StructureDocumentFile structureDocumentFile) {
        this.structureDocumentFile = structureDocumentFile;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A fresh collection per top-level write means instance sharing is tracked only within
        // this one call.
        write(structureDocumentFile, parcel, flags, new IdentityCollection());
    }

    public static void write(StructureDocumentFile structureDocumentFile, Parcel parcel, int flags, IdentityCollection identityCollection) {
        int key = identityCollection.getKey(structureDocumentFile);
        // getKey gives -1 for an instance not yet in the collection; any other value means it was
        // already written, so only its key goes out and read resolves it to that same object.
        if (key != -1) {
            parcel.writeInt(key);
        } else {
            // put registers the instance and returns its new key, which precedes the fields so
            // read can file the rebuilt object under it.
            parcel.writeInt(identityCollection.put(structureDocumentFile));
            parcel.writeString(structureDocumentFile.getCreatedAt());
            parcel.writeInt(structureDocumentFile.getId());
            parcel.writeString(structureDocumentFile.getFull_path());
            // The user goes through its own writeToParcel, after its class name, not through
            // StructureDocumentUser$$Parcelable, so it does not share this identity collection.
            parcel.writeParcelable(structureDocumentFile.getUser(), flags);
            parcel.writeString(structureDocumentFile.getHash());
        }
    }

    @Override
    public StructureDocumentFile getParcel() {
        return structureDocumentFile;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static StructureDocumentFile read(Parcel parcel, IdentityCollection identityCollection) {
        // Each read consumes exactly the values write produced, in the same order; a key already
        // in the collection means the object appeared earlier in this parcel.
        int key = parcel.readInt();
        if (identityCollection.containsKey(key)) {
            // A key still reserved belongs to an object whose fields are being read right now, so
            // returning it would hand back a half-built instance; the exception stops that.
            if (identityCollection.isReserved(key)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (StructureDocumentFile) identityCollection.get(key);
        } else {
            // The object is registered under a reserved id before its fields are read, and under
            // the parcel key only after all five are set.
            int reserve = identityCollection.reserve();
            ru.zaltelin.cds.entities.structure.StructureDocumentFile structureDocumentFile = new StructureDocumentFile();
            identityCollection.put(reserve, structureDocumentFile);
            structureDocumentFile.setCreatedAt(parcel.readString());
            structureDocumentFile.setId(parcel.readInt());
            structureDocumentFile.setFull_path(parcel.readString());
            structureDocumentFile.setUser((ru.zaltelin.cds.entities.structure.StructureDocumentUser) parcel.readParcelable(StructureDocumentFile$$Parcelable.class.getClassLoader()));
            structureDocumentFile.setHash(parcel.readString());
            identityCollection.put(key, structureDocumentFile);
            return structureDocumentFile;
        }
    }

    public static final Parcelable.Creator<StructureDocumentFile$$Parcelable> CREATOR = new Parcelable.Creator<StructureDocumentFile$$Parcelable>() {

        @Override
        public StructureDocumentFile$$Parcelable createFromParcel(Parcel parcel) {
            // Each unparcel starts with an empty collection, matching the fresh one that
            // writeToParcel uses.
            return new StructureDocumentFile$$Parcelable(StructureDocumentFile$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public StructureDocumentFile$$Parcelable[] newArray(int size) {
            return new StructureDocumentFile$$Parcelable[size];
        }
    };
}
