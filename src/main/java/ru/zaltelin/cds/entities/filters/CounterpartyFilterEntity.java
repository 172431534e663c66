/*
 * Serializable record of one counterparty filter option, mapped through Gson names to the JSON
 * keys "id", "organization" and "type".
 */
package ru.zaltelin.cds.entities.filters;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CounterpartyFilterEntity implements Serializable {


    @SerializedName("id")
    public int id;

    @Expose
    @SerializedName("organization")
    public String organization;

    @Expose
    @SerializedName("type")
    public String type;

}
