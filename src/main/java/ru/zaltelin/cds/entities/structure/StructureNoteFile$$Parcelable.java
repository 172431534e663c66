/*
 * Carries a StructureNoteFile through an Android Parcel using the entity's getters and setters.
 * The write and read methods share an IdentityCollection for one parcel operation. An instance
 * already seen is written as its key alone, and read returns the object built for that key.
 * Otherwise the key is followed by eight values in a fixed order that read consumes in the same
 * order. client_upload_id is not part of this format.
 */
package ru.zaltelin.cds.entities.structure;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

import ru.zaltelin.cds.entities.UserEntity;

public class StructureNoteFile$$Parcelable implements Parcelable, ParcelWrapper<StructureNoteFile> {

    private StructureNoteFile structureNoteFile$$0;

    public static final Parcelable.Creator<StructureNoteFile$$Parcelable> CREATOR = new Parcelable.Creator<StructureNoteFile$$Parcelable>() {
        public StructureNoteFile$$Parcelable createFromParcel(Parcel parcel$$3) {
            return new StructureNoteFile$$Parcelable(read(parcel$$3, new IdentityCollection()));
        }

        public StructureNoteFile$$Parcelable[] newArray(int size) {
            return new StructureNoteFile$$Parcelable[size];
        }
    };

    public StructureNoteFile$$Parcelable(StructureNoteFile structureNoteFile$$2) {
        this.structureNoteFile$$0 = structureNoteFile$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(structureNoteFile$$0, parcel$$0, flags, new IdentityCollection());
    }

    /**
     * A repeated instance is written as just its key. A new one gets a key from put, then
     * note_uuid, filename, thumb, id, full_path, title, user and the download flag.
     */
    public static void write(StructureNoteFile structureNoteFile$$1, Parcel parcel$$1, int flags, IdentityCollection identityCollection$$0) {
        int identity$$0 = identityCollection$$0.getKey(structureNoteFile$$1);
        if (identity$$0 != -1) {
            parcel$$1.writeInt(identity$$0);
        } else {
            parcel$$1.writeInt(identityCollection$$0.put(structureNoteFile$$1));
            parcel$$1.writeString(structureNoteFile$$1.getNote_uuid());
            // The raw field, not getFilename, which returns the derived display name.
            parcel$$1.writeString(structureNoteFile$$1.realmGet$filename());
            parcel$$1.writeString(structureNoteFile$$1.getThumb());
            // getId turns a null id into 0, so a file with no id is read back with id 0.
            parcel$$1.writeInt(structureNoteFile$$1.getId());
            parcel$$1.writeString(structureNoteFile$$1.getFull_path());
            parcel$$1.writeString(structureNoteFile$$1.getTitle());
            // The user goes through its own Parcelable, not this identity collection. Two files
            // that share one user therefore get separate user copies after reading.
            parcel$$1.writeParcelable(structureNoteFile$$1.getUser(), flags);
            // The boolean is written as an int, 1 or 0, and read compares with 1.
            parcel$$1.writeInt(structureNoteFile$$1.isShowDownloadButton() ? 1 : 0);
        }
    }

    @Override
    public StructureNoteFile getParcel() {
        return structureNoteFile$$0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static StructureNoteFile read(Parcel parcel$$4, IdentityCollection identityCollection$$1) {
        int identity$$1 = parcel$$4.readInt();
        if (identityCollection$$1.containsKey(identity$$1)) {
            if (identityCollection$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (StructureNoteFile) identityCollection$$1.get(identity$$1);
        } else {
            int reservation$$0 = identityCollection$$1.reserve();
            StructureNoteFile structureNoteFile$$0 = new StructureNoteFile();
            identityCollection$$1.put(reservation$$0, structureNoteFile$$0);
            // The setters run in the write order, and each read value goes straight into its
            // matching field.
            structureNoteFile$$0.setNote_uuid((parcel$$4.readString()));
            // This receives the raw filename written above, so a round trip keeps the stored value
            // rather than the display name.
            structureNoteFile$$0.setFilename((parcel$$4.readString()));
            structureNoteFile$$0.setThumb((parcel$$4.readString()));
            structureNoteFile$$0.setId((parcel$$4.readInt()));
            structureNoteFile$$0.setFull_path((parcel$$4.readString()));
            structureNoteFile$$0.setTitle((parcel$$4.readString()));
            // This wrapper's class loader is used to find the user's Parcelable creator; the cast
            // assumes the stored parcelable is a UserEntity.
            structureNoteFile$$0.setUser((UserEntity) parcel$$4.readParcelable(StructureNoteFile$$Parcelable.class.getClassLoader()));
            structureNoteFile$$0.setShowDownloadButton(parcel$$4.readInt() == 1);
            identityCollection$$1.put(identity$$1, structureNoteFile$$0);
            return structureNoteFile$$0;
        }
    }
}
