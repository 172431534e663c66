/*
 * Section and floor numbers that Gson maps from the JSON keys of the same names.
 */
package ru.zaltelin.cds.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Planning {

    @Expose
    @SerializedName("section")
    public int section;

    @Expose
    @SerializedName("floor")
    public int floor;

}
