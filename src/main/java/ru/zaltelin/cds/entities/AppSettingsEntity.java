/*
 * Settings record whose single int Gson reads from the key of the same name, which Parceler packs
 * for Android parcels in bean mode, and which is also Serializable for Java serialization.
 */
package ru.zaltelin.cds.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel(analyze = AppSettingsEntity.class, value = Parcel.Serialization.BEAN)
public class AppSettingsEntity implements Serializable {
    @Expose
    @SerializedName("timeBetweenMessageImpressions")
    public int timeBetweenMessageImpressions;

    /**
     * The parcel wrapper builds instances through this no-argument constructor, so it has to stay
     * public.
     */
    @ParcelConstructor
    public AppSettingsEntity(){}

    public AppSettingsEntity(int timeBetweenMessageImpressions) {
        this.timeBetweenMessageImpressions = timeBetweenMessageImpressions;
    }
}
