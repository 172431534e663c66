/*
 * A figure on a PDF document that can be put in a queue: Gson maps it from JSON, where its
 * coordinates arrive as one comma-separated string under "points". dataToPoints turns that string
 * into floats, setUuid builds an id text from a user and a time, and toJson serializes the whole
 * object.
 */
package ru.zaltelin.cds.entities;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import ru.zaltelin.cds.entities.queue.QueueObjectEntity;
import ru.zaltelin.cds.helpers.DateHelper;

public class PdfFigureEntity implements QueueObjectEntity, Serializable {

	@Expose
	@SerializedName("id")
	public int id;

	@Expose
	@SerializedName("document_id")
	public int document_id;

	@Expose
	@SerializedName("created_at")
	public String created_at;

	@Expose
	@SerializedName("type")
	public String type;

	@Expose
	@SerializedName("points")
	public String data;

	// local id
	public int id_local;

	@Expose
	@SerializedName("user_id")
	public int user_id;

	@Expose
	@SerializedName("uuid")
	public String uuid;

	/**
	 * Returns null when data is null; each comma-separated piece goes through Float.parseFloat, so
	 * "1.5,2,3" gives {1.5f, 2f, 3f} and a piece that is not a number throws
	 * NumberFormatException.
	 */
	public float[] dataToPoints() {
		if (data != null) {
			String[] points_str = data.split(",");
			float[] points = new float[points_str.length];
			for (int i = 0; i < points_str.length; i++) {
				points[i] = Float.parseFloat(points_str[i]);
			}

			return points;
		}

		return null;

	}

	/**
	 * setUuid does not assign the uuid field; it returns the user id, a dash, then the parsed
	 * timestamp in hex, so user 7 with timestamp 255 gives "7-ff".
	 */
	public String setUuid(int user_id, String created_at)
	{

		long timestamp = DateHelper.getTimestamp(created_at, "yyyy-MM-dd HH:mm:ss");

		String uuid = user_id + "-" + Long.toHexString(timestamp);

		return uuid;
	}

	@Override
	public String toJson() {
		// serializeNulls writes null fields as explicit nulls, and with no @Expose filter on this
		// Gson, unannotated id_local is written too.
		Gson gson = new GsonBuilder().serializeNulls().create();
		return gson.toJson(this);
	}

}
