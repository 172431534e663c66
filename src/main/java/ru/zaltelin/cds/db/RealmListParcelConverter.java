package ru.zaltelin.cds.db;

import android.os.Parcel;

import io.realm.RealmList;
import io.realm.RealmObject;

import org.parceler.Parcels;
import org.parceler.TypeRangeParcelConverter;

/**
 * Writes a size, then each element wrapped by its Parceler wrapper. fromParcel must read them back
 * in exactly that order.
 */
public class RealmListParcelConverter implements TypeRangeParcelConverter<RealmList<? extends RealmObject>, RealmList<? extends RealmObject>> {

    /**
     * Size marker for a null list, which comes back as an empty list.
     */
    private static final int NULL = -1;

    @Override
    public void toParcel(RealmList<? extends RealmObject> input, Parcel parcel) {
        if (input == null) {
            parcel.writeInt(NULL);
        }
        else {
            parcel.writeInt(input.size());
            for (RealmObject item : input) {
                parcel.writeParcelable(Parcels.wrap(item), 0);
            }
        }
    }

    @Override
    public RealmList fromParcel(Parcel parcel) {
        int size = parcel.readInt();
        RealmList<RealmObject> list = new RealmList<>();
        for (int i = 0; i < size; i++) {
            list.add(Parcels.<RealmObject>unwrap(parcel.readParcelable(getClass().getClassLoader())));
        }
        return list;
    }
}
