/*
 * A user record as Gson maps it from JSON, with a quality-control flag kept as an int rather than
 * a boolean and deleted_at kept as raw text.
 */
package ru.zaltelin.cds.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CurrentUser implements Serializable {
	
	@Expose 
	@SerializedName("id") 
	public int id;
	
	@Expose 
	@SerializedName("fullname") 
	public String fullName;
	
	@Expose 
	@SerializedName("deleted_at") 
	public String deleted_at;

	@Expose 
	@SerializedName("position") 
	public String position;

	@Expose
	@SerializedName("is_quality_control")
	public int isQualityControl;


	@Override
	public String toString() {
		// Every field is printed, string values in single quotes and a null string shown as null.
		return "CurrentUser{" +
				"id=" + id +
				", fullName='" + fullName + '\'' +
				", position='" + position + '\'' +
				", deleted_at='" + deleted_at + '\'' +
				", isQualityControl=" + isQualityControl +
				'}';
	}
}
