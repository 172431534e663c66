/*
 * Gson-mapped description of a model: ids, title, version and status, plus optional discipline,
 * storey, source document and parent model, URLs for its file and elements, and linked document
 * ids.
 */
package ru.zaltelin.cds.data.bim

import com.google.gson.annotations.SerializedName

/**
 * modelId and id come from separate JSON keys, and processingMetrics is declared Any?, so Gson
 * fills it with generic maps, lists or primitives.
 */
data class BimModelDto(
    @SerializedName("model_id")
    val modelId: Int,
    @SerializedName("id")
    val id: Int,
    @SerializedName("title")
    val title: String,
    @SerializedName("discipline")
    val discipline: String?,
    @SerializedName("storey")
    val storey: String?,
    @SerializedName("version")
    val version: Int,
    @SerializedName("status")
    val status: String,
    @SerializedName("error_message")
    val errorMessage: String?,
    @SerializedName("source_document_id")
    val sourceDocumentId: Int?,
    @SerializedName("parent_model_id")
    val parentModelId: Int?,
    @SerializedName("processing_metrics")
    val processingMetrics: Any?,
    @SerializedName("file_url")
    val fileUrl: String,
    @SerializedName("elements_url")
    val elementsUrl: String,
    @SerializedName("linked_document_ids")
    val linkedDocumentIds: List<Int>?,
    @SerializedName("created_at")
    val createdAt: String,
    @SerializedName("updated_at")
    val updatedAt: String
)
