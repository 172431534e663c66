/*
 * Gson-mapped model element holding three required strings: type, name and guid.
 */
package ru.zaltelin.cds.data.bim

import com.google.gson.annotations.SerializedName

data class BimElementDto(
    @SerializedName("type") val type: String,
    @SerializedName("name") val name: String,
    @SerializedName("guid") val guid: String
)
