/*
 * Maps each license kind to an integer code and a string-resource key, and looks a kind up from
 * either a code or a resolved display name.
 */
package ru.zaltelin.cds.domain.model.employee

import ru.zaltelin.cds.utils.StringProvider

enum class LicenseType(val value: Int, val resourceKey: String) {
    NONE(0, "LICENSE_TYPE_NONE"),
    NAMED(1, "LICENSE_TYPE_NAMED"),
    CONCURRENT(2, "LICENSE_TYPE_CONCURRENT");

    fun getDisplayName(provider: StringProvider): String {
        return provider.getString(resourceKey)
    }

    companion object {
        fun fromValue(value: Int): LicenseType {
            // An unknown code, such as 5, falls back to NONE instead of throwing.
            return entries.find { it.value == value } ?: NONE
        }

        fun fromDisplayName(provider: StringProvider, displayName: String): LicenseType {
            // Resolves each entry's text through the provider; no exact match yields NONE.
            return entries.find { it.getDisplayName(provider) == displayName } ?: NONE
        }
    }
}
