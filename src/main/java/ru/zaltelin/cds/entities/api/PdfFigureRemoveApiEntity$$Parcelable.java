/*
 * Moves a PdfFigureRemoveApiEntity through Android Parcels by wrapping one instance and delegating
 * to the static write and read methods. Both directions use an IdentityCollection, so an instance
 * already seen is written or read as just its integer key. write emits the key and, the first time
 * an instance is seen, its uuid string list; read must consume the same order, an int and then the
 * list. Each top-level writeToParcel or createFromParcel call starts with a fresh
 * IdentityCollection.
 */
package ru.zaltelin.cds.entities.api;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings("unused")
public class PdfFigureRemoveApiEntity$$Parcelable implements Parcelable, ParcelWrapper<ru.zaltelin.cds.entities.api.PdfFigureRemoveApiEntity> {

    private ru.zaltelin.cds.entities.api.PdfFigureRemoveApiEntity entity;

    public PdfFigureRemoveApiEntity$$Parcelable(ru.zaltelin.cds.entities.api.PdfFigureRemoveApiEntity entity) {
        this.entity = entity;
    }

    @Override
    public ru.zaltelin.cds.entities.api.PdfFigureRemoveApiEntity getParcel() {
        return entity;
    }

    /**
     * Android finds this field by name to rebuild the wrapper, and each rebuild starts with an
     * empty identity map.
     */
    public static final Parcelable.Creator<PdfFigureRemoveApiEntity$$Parcelable> CREATOR = new Parcelable.Creator<PdfFigureRemoveApiEntity$$Parcelable>() {
        @Override
        public PdfFigureRemoveApiEntity$$Parcelable createFromParcel(Parcel parcel) {
            return new PdfFigureRemoveApiEntity$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public PdfFigureRemoveApiEntity$$Parcelable[] newArray(int size) {
            return new PdfFigureRemoveApiEntity$$Parcelable[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(entity, parcel, flags, new IdentityCollection());
    }

    public static void write(PdfFigureRemoveApiEntity entity, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey returns -1 for an entity not seen yet; that entity is then registered and its new
        // number written, followed by its uuids.
        int identity = identityMap.getKey(entity);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(entity));
            parcel.writeStringList(entity.realmGet$uuids());
        }
    }

    public static PdfFigureRemoveApiEntity read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A known key means this entity was already read from this parcel, so the same instance is
        // returned.
        if (identityMap.containsKey(identity)) {
            // A reserved key means that entity is still being built, so returning it would hand
            // back a half-read object.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (PdfFigureRemoveApiEntity) identityMap.get(identity);
        }
        // The slot is reserved before fields are read, so a nested reference back to this entity
        // is caught as a loop.
        int key = identityMap.reserve();
        PdfFigureRemoveApiEntity result = new PdfFigureRemoveApiEntity();
        identityMap.put(key, result);
        // writeStringList wrote -1 for a null list, which createStringArrayList returns as null.
        java.util.ArrayList<String> uuids = parcel.createStringArrayList();
        if (uuids != null) {
            // The uuids are copied into a new RealmList; a null list leaves uuids null.
            result.realmSet$uuids(new RealmList<String>());
            result.realmGet$uuids().addAll(uuids);
        }
        // The result is also stored under the key the writer sent, so later back-references to
        // that number resolve to this instance.
        identityMap.put(identity, result);
        return result;
    }
}
