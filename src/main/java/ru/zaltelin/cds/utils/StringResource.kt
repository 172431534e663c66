package ru.zaltelin.cds.utils

import ru.zaltelin.cds.R

/**
 * Ключи для всех строковых ресурсов приложения
 * Автоматически маппятся на R.string для Android
 * Платформенно-независимый способ идентификации строк
 */
enum class StringResource(val resId: Int) {
    /**
     * Constant names are the string keys used by StringProvider. Renaming one makes callers that
     * pass the old name get the raw key back.
     */
    REPORT_STATISTIC_TITLE(R.string.report_statistic_title),
    REPORT_STATISTIC_DESCRIPTION(R.string.report_statistic_description),
    REPORT_AUTHOR_TITLE(R.string.report_author_title),
    ANALYTICS_REPORT_CONSOLIDATED_INFO(R.string.analytics_report_consolidated_info),
    REPORT_EXECUTOR_TITLE(R.string.report_executor_title),
    REPORT_EXECUTOR_DESCRIPTION(R.string.report_executor_description),
    REPORT_EXECUTOR_ORG_TITLE(R.string.report_executor_sub_title),
    /**
     * Uses the same resource as REPORT_EXECUTOR_DESCRIPTION, so editing that string changes both
     * keys.
     */
    REPORT_EXECUTOR_ORG_DESCRIPTION(R.string.report_executor_description),
    ANALYTICS_DATE_START(R.string.analytics_date_start),
    ANALYTICS_DATE_END(R.string.analytics_date_end),
    ANALYTICS_DATE_HINT(R.string.analytics_date_hint),
    TOOLTIP_CONSOLIDATED_TITLE(R.string.tooltip_consolidated_title),
    TOOLTIP_CONSOLIDATED_DESCRIPTION(R.string.tooltip_consolidated_description),
    TOOLTIP_AUTHOR_TITLE(R.string.tooltip_author_title),
    TOOLTIP_AUTHOR_DESCRIPTION(R.string.tooltip_author_description),
    TOOLTIP_EXECUTOR_TITLE(R.string.tooltip_executor_title),
    TOOLTIP_EXECUTOR_DESCRIPTION(R.string.tooltip_executor_description),
    TOOLTIP_SUBCONTRACTOR_TITLE(R.string.tooltip_subcontractor_title),
    TOOLTIP_SUBCONTRACTOR_DESCRIPTION(R.string.tooltip_subcontractor_description),
    TOOLTIP_CLOSE(R.string.tooltip_close),
    EDIT_BUTTON_ORGANIZATION(R.string.edit_button_organization),
    ADD_BUTTON_ORGANIZATION(R.string.add_button_organization),
    EDIT_EMPLOYEE(R.string.edit_employee),
    ADD_ORGANIZATION(R.string.add_organization),
    EDIT_ORGANIZATION(R.string.edit_organization),
    ADD_BUTTON_PROJECT(R.string.add_button_project),
    ADD_PROJECT(R.string.add_project),
    EDIT_BUTTON_PROJECT(R.string.edit_button_project),
    EDIT_PROJECT(R.string.edit_project),
    SEARCH_ERROR(R.string.search_error),
    LICENSE_TYPE_NONE(R.string.license_type_none),
    LICENSE_TYPE_NAMED(R.string.license_type_named),
    NEGATIVE_NAME_ERROR(R.string.license_constructor_negative_number),
    INVALID_NUMBER_ERROR(R.string.license_constructor_invalid_number),
    /**
     * Uses the same resource as INVALID_NUMBER_ERROR, so both keys render identical text.
     */
    GENERIC_ERROR(R.string.license_constructor_invalid_number),
    LICENSE_TYPE_CONCURRENT(R.string.license_type_concurrent),
    NOTE_EXECUTOR_REQUIRE_IMAGE(R.string.note_executor_require_image),
    NOTE_IMAGE_REQUIRED(R.string.note_image_required),
    NO_PERMISSIONS_ACTION(R.string.no_permissions_action),
    SELECT_AUDIT_ERROR(R.string.select_audit_error),
    /**
     * The semicolon is required to end the constant list before the companion object.
     */
    ;

    companion object {
        /**
         * Built once when the class is initialized. Enum names are unique, so associateBy drops no
         * entry.
         */
        private val nameToEnumMap = entries.associateBy { it.name }

        /**
         * Lookup is exact and case-sensitive, and an unknown key gives null, which the providers
         * turn into the key itself.
         */
        fun fromString(key: String): StringResource? = nameToEnumMap[key]
    }
}
