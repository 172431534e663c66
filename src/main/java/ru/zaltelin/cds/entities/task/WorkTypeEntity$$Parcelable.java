/*
 * Wraps a WorkTypeEntity so it can travel in an Android Parcel, using Parceler's identity
 * collection so an instance met twice in one parcel is written once and read back as the same
 * object. write emits an identity int and then, only on the first sighting, code, id, title and
 * parentId in that order. read must consume them in exactly that order. CREATOR rebuilds the
 * wrapper through read, and getParcel returns the wrapped entity.
 */
package ru.zaltelin.cds.entities.task;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class WorkTypeEntity$$Parcelable
    implements Parcelable, ParcelWrapper<ru.zaltelin.cds.entities.task.WorkTypeEntity>
{

    private ru.zaltelin.cds.entities.task.WorkTypeEntity workTypeEntity$$0;
    public WorkTypeEntity$$Parcelable(ru.zaltelin.cds.entities.task.WorkTypeEntity protected$workTypeEntity$$0) {
        workTypeEntity$$0 = protected$workTypeEntity$$0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        // Each top-level write starts a fresh identity collection, so back-references only span a
        // single parcel.
        write(workTypeEntity$$0, parcel$$0, flags, new IdentityCollection());
    }
    
    public static void write(ru.zaltelin.cds.entities.task.WorkTypeEntity workTypeEntity$$2, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$1) {
        // getKey returns -1 when this entity has not yet been written in this parcel. Otherwise
        // only its existing key is written, as a back-reference.
        int identity$$1 = identityMap$$1 .getKey(workTypeEntity$$2);
        if (identity$$1 != -1) {
            parcel$$1 .writeInt(identity$$1);
        } else {
            // The newly assigned key goes out before the fields, so the reader sees an unknown key
            // and knows that field values follow.
            parcel$$1 .writeInt(identityMap$$1 .put(workTypeEntity$$2));
            // This field order must match the setter order in read, or values shift into the wrong
            // fields.
            parcel$$1 .writeString(workTypeEntity$$2.getCode());
            parcel$$1 .writeInt(workTypeEntity$$2.getId());
            parcel$$1 .writeString(workTypeEntity$$2.getTitle());
            parcel$$1 .writeInt(workTypeEntity$$2.getParentId());
        }
    }

    @Override
    public ru.zaltelin.cds.entities.task.WorkTypeEntity getParcel() {
        return workTypeEntity$$0;
    }

    public static final Parcelable.Creator<ru.zaltelin.cds.entities.task.WorkTypeEntity$$Parcelable> CREATOR = new Parcelable.Creator<ru.zaltelin.cds.entities.task.WorkTypeEntity$$Parcelable>() {


        @Override
        public ru.zaltelin.cds.entities.task.WorkTypeEntity$$Parcelable createFromParcel(Parcel parcel$$2) {
            // A new identity collection per parcel mirrors writeToParcel, so keys from different
            // parcels never mix.
            return new ru.zaltelin.cds.entities.task.WorkTypeEntity$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        @Override
        public ru.zaltelin.cds.entities.task.WorkTypeEntity$$Parcelable[] newArray(int size) {
            return new WorkTypeEntity$$Parcelable[size];
        }
    };
    public static ru.zaltelin.cds.entities.task.WorkTypeEntity read(Parcel parcel$$3, IdentityCollection identityMap$$2) {
        int identity$$2 = parcel$$3 .readInt();
        if (identityMap$$2 .containsKey(identity$$2)) {
            // A reserved key means that entity is still being built, so a reference back to it
            // cannot be resolved.
            if (identityMap$$2 .isReserved(identity$$2)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((ru.zaltelin.cds.entities.task.WorkTypeEntity) identityMap$$2 .get(identity$$2));
        } else {
            // The instance is registered under a reserved key before its fields are read. Once
            // filled, it is also registered under the identity taken from the parcel, so later
            // back-references to that identity return this same object.
            int key$$0 = identityMap$$2 .reserve();
            ru.zaltelin.cds.entities.task.WorkTypeEntity workTypeEntity$$1 = new ru.zaltelin.cds.entities.task.WorkTypeEntity();
            identityMap$$2 .put(key$$0, workTypeEntity$$1);
            workTypeEntity$$1.setCode(parcel$$3 .readString());
            workTypeEntity$$1.setId(parcel$$3 .readInt());
            workTypeEntity$$1.setTitle(parcel$$3 .readString());
            workTypeEntity$$1.setParentId(parcel$$3 .readInt());
            identityMap$$2 .put(identity$$2, workTypeEntity$$1);
            return workTypeEntity$$1;
        }
    }

}
