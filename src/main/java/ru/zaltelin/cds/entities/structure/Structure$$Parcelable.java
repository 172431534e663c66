/*
 * Wraps a Structure as an Android Parcelable using Parceler types. write flattens twelve scalar
 * properties into a Parcel, and read rebuilds a Structure from them in the same order. The
 * IdentityCollection passed to both lets an instance that appears twice in one parcel be written
 * in full once and afterwards as a bare key. CREATOR and writeToParcel each start a fresh
 * collection, so keys never carry over between parcels.
 */
package ru.zaltelin.cds.entities.structure;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Structure$$Parcelable implements Parcelable, ParcelWrapper<Structure> {

    private Structure structure$$0;

    /**
     * Android finds this static field by name when rebuilding the wrapper; createFromParcel reads
     * one Structure and wraps it.
     */
    public static final Parcelable.Creator<Structure$$Parcelable> CREATOR = new Creator<Structure$$Parcelable>() {
        @Override
        public Structure$$Parcelable createFromParcel(Parcel parcel$$1) {
            return new Structure$$Parcelable(read(parcel$$1, new IdentityCollection()));
        }

        @Override
        public Structure$$Parcelable[] newArray(int size) {
            return new Structure$$Parcelable[size];
        }
    };

    public Structure$$Parcelable(Structure structure$$2) {
        structure$$0 = structure$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(structure$$0, parcel$$0, flags, new IdentityCollection());
    }

    /**
     * The key is written first. A Structure already in identityMap$$0 gets only its key: if it was
     * stored as 3, a second write emits just 3 and no fields.
     */
    public static void write(Structure structure$$1, Parcel parcel$$2, int flags, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0.getKey(structure$$1);
        if (identity$$0 != -1) {
            parcel$$2.writeInt(identity$$0);
        } else {
            parcel$$2.writeInt(identityMap$$0.put(structure$$1));
            // This order is the contract with read. Each write must match the read call at the
            // same position, or every later value lands in the wrong property.
            parcel$$2.writeString(structure$$1.getDate());
            parcel$$2.writeInt(structure$$1.getNotes_cnt_warning());
            parcel$$2.writeInt(structure$$1.getRootDocumentId());
            parcel$$2.writeString(structure$$1.getTitle());
            parcel$$2.writeString(structure$$1.getDeleted_at());
            parcel$$2.writeString(structure$$1.getPath());
            parcel$$2.writeString(structure$$1.getFeature());
            parcel$$2.writeInt(structure$$1.getNotes_cnt_danger());
            parcel$$2.writeInt(structure$$1.getNotes_cnt_success());
            parcel$$2.writeInt(structure$$1.getId());
            parcel$$2.writeInt(structure$$1.getProjectId());
            parcel$$2.writeInt(structure$$1.isFavorite() ? 1 : 0);
        }
    }

    @Override
    public Structure getParcel() {
        return structure$$0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static Structure read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$3.readInt();
        if (identityMap$$1.containsKey(identity$$1)) {
            // A reserved key has no finished object behind it, so decoding stops with
            // ParcelerRuntimeException instead of returning it.
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (Structure) identityMap$$1.get(identity$$1);
            }
        } else {
            // The new Structure is placed in the reserved slot before any field is read. It is
            // then also recorded under identity$$1, so later occurrences of that key return this
            // same object.
            int key$$1 = identityMap$$1.reserve();
            Structure structure$$3 = new Structure();
            identityMap$$1.put(key$$1, structure$$3);
            structure$$3.setDate(parcel$$3.readString());
            structure$$3.setNotes_cnt_warning(parcel$$3.readInt());
            structure$$3.setRootDocumentId(parcel$$3.readInt());
            structure$$3.setTitle(parcel$$3.readString());
            structure$$3.setDeleted_at(parcel$$3.readString());
            structure$$3.setPath(parcel$$3.readString());
            structure$$3.setFeature(parcel$$3.readString());
            structure$$3.setNotes_cnt_danger(parcel$$3.readInt());
            structure$$3.setNotes_cnt_success(parcel$$3.readInt());
            structure$$3.setId(parcel$$3.readInt());
            structure$$3.setProjectId(parcel$$3.readInt());
            // Only the value 1 reads back as true; any other int becomes false.
            structure$$3.setFavorite(parcel$$3.readInt() == 1);
            identityMap$$1.put(identity$$1, structure$$3);
            return structure$$3;
        }
    }
}
