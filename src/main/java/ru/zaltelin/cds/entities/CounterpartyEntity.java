/*
 * A counterparty (id, title, type) read by Gson whose equality rests on id alone, so two records
 * with the same id but different titles count as one in sets and maps.
 */
package ru.zaltelin.cds.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CounterpartyEntity implements Serializable {

    @SerializedName("id")
    public int id;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("type")
    public String type;

    @Override
    public boolean equals (Object object)
    {
        // Any object that is not a CounterpartyEntity, null included, compares unequal.
        if (!(object instanceof CounterpartyEntity)) {
            return false;
        }
        return id == ((CounterpartyEntity) object).id;
    }

    @Override
    public int hashCode() {
        // must agree with equals, which compares ids only
        return id;
    }

    public int getId() {
        return id;
    }
}
