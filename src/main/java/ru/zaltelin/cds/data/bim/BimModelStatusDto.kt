/*
 * Carries a model status reply mapped by Gson, where error and metrics are untyped and may be
 * null.
 */
package ru.zaltelin.cds.data.bim

import com.google.gson.annotations.SerializedName

data class BimModelStatusDto(
    @SerializedName("status") val status: String,
    @SerializedName("error") val error: Any?,
    @SerializedName("metrics") val metrics: Any?
)
