/*
 * Gson-mapped figure attached to a document, keeping its points as raw text until they are parsed
 * on request.
 */
package ru.zaltelin.cds.data.bim

import com.google.gson.annotations.SerializedName

data class DocumentFigureDto(
    @SerializedName("id") val id: Int,
    @SerializedName("document_id") val documentId: Int,
    @SerializedName("user_id") val userId: Int,
    @SerializedName("uuid") val uuid: String,
    @SerializedName("type") val type: String,
    @SerializedName("points") val points: String, // comma-separated numbers
    @SerializedName("created_at") val createdAt: String
) {
    fun getParsedPoints(): List<Float> {
        // Tokens that are not numbers are dropped silently, so "1, 2,x,3" yields [1.0, 2.0, 3.0].
        return points.split(",").mapNotNull { it.trim().toFloatOrNull() }
    }
}
