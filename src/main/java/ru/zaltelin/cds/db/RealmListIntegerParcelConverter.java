/*
 * Parceler converter that writes a RealmList of Integers as a count followed by each element
 * wrapped by Parceler, and reads them back in the same order.
 */
package ru.zaltelin.cds.db;

import android.os.Parcel;

import io.realm.RealmList;

import org.parceler.Parcels;
import org.parceler.TypeRangeParcelConverter;

public class RealmListIntegerParcelConverter implements TypeRangeParcelConverter<RealmList<Integer>, RealmList<Integer>> {

    /**
     * A null list is written as a count of -1. On reading, the loop then runs zero times, so a
     * null list comes back as an empty RealmList rather than null.
     */
    private static final int NULL = -1;

    @Override
    public void toParcel(RealmList<Integer> input, Parcel parcel) {
        if (input == null) {
            parcel.writeInt(NULL);
        }
        else {
            parcel.writeInt(input.size());
            for (Integer integer : input) {
                parcel.writeParcelable(Parcels.wrap(integer), 0);
            }
        }
    }

    @Override
    public RealmList fromParcel(Parcel parcel) {
        int size = parcel.readInt();
        RealmList<Integer> list = new RealmList<>();
        for (int i = 0; i < size; i++) {
            list.add(Parcels.<Integer>unwrap(parcel.readParcelable(getClass().getClassLoader())));
        }
        return list;
    }

}
