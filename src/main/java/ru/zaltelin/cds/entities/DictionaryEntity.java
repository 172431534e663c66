/*
 * A dictionary entry with id, title and code as Gson maps it; deleted_at is kept as the raw JSON
 * string, and all four fields carry @Expose.
 */
package ru.zaltelin.cds.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DictionaryEntity implements Serializable {
	
	@Expose 
	@SerializedName("id") 
	public int id;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("code")
    public String code;

    @Expose 
	@SerializedName("deleted_at") 
	public String deleted_at;

}
