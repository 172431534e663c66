/*
 * Gson-mapped record linking a model to a document, holding its status, an optional error message,
 * optional alignment values and untyped quality metrics.
 */
package ru.zaltelin.cds.data.bim

import com.google.gson.annotations.SerializedName

/**
 * Timestamps stay raw strings, and qualityMetrics is declared Any?, so Gson fills it with generic
 * maps, lists or primitives.
 */
data class BimAlignmentDto(
    @SerializedName("id")
    val id: Int,
    @SerializedName("model_id")
    val modelId: Int,
    @SerializedName("document_id")
    val documentId: Int,
    @SerializedName("status")
    val status: String,
    @SerializedName("error_message")
    val errorMessage: String?,
    @SerializedName("alignment")
    val alignment: AlignmentData?,
    @SerializedName("quality_metrics")
    val qualityMetrics: Any?,
    @SerializedName("created_at")
    val createdAt: String,
    @SerializedName("updated_at")
    val updatedAt: String
) {
    /**
     * Six doubles bound to JSON keys of the same names; the parent leaves this null when the key
     * is null.
     */
    data class AlignmentData(
        @SerializedName("a")
        val a: Double,
        @SerializedName("b")
        val b: Double,
        @SerializedName("c")
        val c: Double,
        @SerializedName("d")
        val d: Double,
        @SerializedName("tx")
        val tx: Double,
        @SerializedName("ty")
        val ty: Double
    )
}
