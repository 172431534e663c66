/*
 * Maps symbolic keys to Android string resource ids and wraps each lookup in a small helper. A
 * helper passes the constant's name as a string to StringProvider, and the Android provider turns
 * that name back into a constant through fromString and reads its resId from Context, falling back
 * to the key text when no constant matches. Renaming a constant therefore needs the matching
 * string literal below changed too, or the screen shows the raw key.
 */
package ru.zaltelin.cds.utils

import ru.zaltelin.cds.R
import ru.zaltelin.cds.domain.model.employee.LicenseType

/**
 * Ключи для всех строковых ресурсов приложения
 * Автоматически маппятся на R.string для Android
 * Платформенно-независимый способ идентификации строк
 */
enum class StringResource(val resId: Int) {
    /**
     * Constant names are the lookup keys, so they must stay in sync with the string literals
     * passed by the helpers further down; the resId values are compile-time R.string ids.
     */
    REPORT_STATISTIC_TITLE(R.string.report_statistic_title),
    REPORT_STATISTIC_DESCRIPTION(R.string.report_statistic_description),
    REPORT_AUTHOR_TITLE(R.string.report_author_title),
    ANALYTICS_REPORT_CONSOLIDATED_INFO(R.string.analytics_report_consolidated_info),
    REPORT_EXECUTOR_TITLE(R.string.report_executor_title),
    REPORT_EXECUTOR_DESCRIPTION(R.string.report_executor_description),
    /**
     * The ORG title reads report_executor_sub_title, and the ORG description reuses the same
     * resource as REPORT_EXECUTOR_DESCRIPTION, so editing that text changes both.
     */
    REPORT_EXECUTOR_ORG_TITLE(R.string.report_executor_sub_title),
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
    /**
     * NEGATIVE_NAME_ERROR is the key that getNegativeNumberError passes.
     */
    NEGATIVE_NAME_ERROR(R.string.license_constructor_negative_number),
    INVALID_NUMBER_ERROR(R.string.license_constructor_invalid_number),
    /**
     * GENERIC_ERROR and INVALID_NUMBER_ERROR resolve to the same resource,
     * license_constructor_invalid_number.
     */
    GENERIC_ERROR(R.string.license_constructor_invalid_number),
    LICENSE_TYPE_CONCURRENT(R.string.license_type_concurrent),
    NOTE_EXECUTOR_REQUIRE_IMAGE(R.string.note_executor_require_image),
    NOTE_IMAGE_REQUIRED(R.string.note_image_required),
    NO_PERMISSIONS_ACTION(R.string.no_permissions_action),
    SELECT_AUDIT_ERROR(R.string.select_audit_error),
    /**
     * The semicolon ends the entry list; Kotlin requires it because the enum body continues with a
     * companion object.
     */
    ;

    companion object {
        /**
         * Built once when the class is initialized; keys are exact, case-sensitive constant names,
         * and enum names are unique, so associateBy never drops an entry.
         */
        private val nameToEnumMap = entries.associateBy { it.name }

        /**
         * Returns null for any string that is not a constant name, e.g. "report_author_title" or
         * "REPORT_AUTHOR_TITLE " with a trailing space.
         */
        fun fromString(key: String): StringResource? = nameToEnumMap[key]
    }
}

/**
 * Функции для получения строкового ресурса из StringProvider.
 */

fun getStatisticTitle(stringProvider: StringProvider): String = stringProvider.getString("REPORT_STATISTIC_TITLE")
fun getStatisticDescription(stringProvider: StringProvider): String = stringProvider.getString("REPORT_STATISTIC_DESCRIPTION")

fun getAuthorTitle(stringProvider: StringProvider): String = stringProvider.getString("REPORT_AUTHOR_TITLE")
/**
 * The author description reads ANALYTICS_REPORT_CONSOLIDATED_INFO; there is no separate author
 * description key.
 */
fun getAuthorDescription(stringProvider: StringProvider): String = stringProvider.getString("ANALYTICS_REPORT_CONSOLIDATED_INFO")

fun getExecutorTitle(stringProvider: StringProvider): String = stringProvider.getString("REPORT_EXECUTOR_TITLE")
fun getExecutorDescription(stringProvider: StringProvider): String = stringProvider.getString("REPORT_EXECUTOR_DESCRIPTION")
fun getExecutorOrgTitle(stringProvider: StringProvider): String = stringProvider.getString("REPORT_EXECUTOR_ORG_TITLE")

/**
 * The tooltip helpers are extensions on StringProvider, while the report helpers take it as a
 * parameter; both forms only forward a key.
 */
fun StringProvider.getTooltipConsolidatedTitle(): String = getString("TOOLTIP_CONSOLIDATED_TITLE")
fun StringProvider.getTooltipConsolidatedDescription(): String = getString("TOOLTIP_CONSOLIDATED_DESCRIPTION")

fun StringProvider.getTooltipAuthorTitle(): String = getString("TOOLTIP_AUTHOR_TITLE")
fun StringProvider.getTooltipAuthorDescription(): String = getString("TOOLTIP_AUTHOR_DESCRIPTION")

fun StringProvider.getTooltipExecutorTitle(): String = getString("TOOLTIP_EXECUTOR_TITLE")
fun StringProvider.getTooltipExecutorDescription(): String = getString("TOOLTIP_EXECUTOR_DESCRIPTION")

fun StringProvider.getTooltipSubcontractorTitle(): String = getString("TOOLTIP_SUBCONTRACTOR_TITLE")
fun StringProvider.getTooltipSubcontractorDescription(): String = getString("TOOLTIP_SUBCONTRACTOR_DESCRIPTION")

fun getEditEmployee(stringProvider: StringProvider): String = stringProvider.getString("EDIT_EMPLOYEE")
fun StringProvider.getTooltipClose(): String = getString("TOOLTIP_CLOSE")
fun getAddOrganization(stringProvider: StringProvider): String = stringProvider.getString("ADD_ORGANIZATION")
fun getEditOrganization(stringProvider: StringProvider): String = stringProvider.getString("EDIT_ORGANIZATION")
fun getEditButtonOrganization(stringProvider: StringProvider): String = stringProvider.getString("EDIT_BUTTON_ORGANIZATION")
fun getAddButtonOrganization(stringProvider: StringProvider): String = stringProvider.getString("ADD_BUTTON_ORGANIZATION")
fun getAddButtonProject(stringProvider: StringProvider): String = stringProvider.getString("ADD_BUTTON_PROJECT")
fun getAddProject(stringProvider: StringProvider): String = stringProvider.getString("ADD_PROJECT")
fun getEditButtonProject(stringProvider: StringProvider): String = stringProvider.getString("EDIT_BUTTON_PROJECT")
/**
 * projectName is forwarded as a format argument, so the Android provider calls
 * Context.getString(resId, projectName) and fills the resource's placeholder, e.g. %1$s.
 */
fun getEditProject(stringProvider: StringProvider, projectName: String): String = stringProvider.getString("EDIT_PROJECT",projectName)
fun StringProvider.getLicenseTypeNone(): String = getString("LICENSE_TYPE_NONE")
fun StringProvider.getLicenseTypeNamed(): String = getString("LICENSE_TYPE_NAMED")
fun StringProvider.getLicenseTypeConcurrent(): String = getString("LICENSE_TYPE_CONCURRENT")
/**
 * The when is an expression without else, so it compiles only while it covers every LicenseType
 * value; adding one requires a new branch here.
 */
fun StringProvider.getLicenseTypeDisplayName(type: LicenseType): String = when (type) {
    LicenseType.NONE -> getLicenseTypeNone()
    LicenseType.NAMED -> getLicenseTypeNamed()
    LicenseType.CONCURRENT -> getLicenseTypeConcurrent()
}

fun getSearchError(stringProvider: StringProvider): String = stringProvider.getString("SEARCH_ERROR")

fun StringProvider.getNoteExecutorRequiredImage(): String = getString("NOTE_EXECUTOR_REQUIRE_IMAGE")
fun getNoteImageRequired(stringProvider: StringProvider): String = stringProvider.getString("NOTE_IMAGE_REQUIRED")

fun getNoPermissionsAction(stringProvider: StringProvider):String = stringProvider.getString("NO_PERMISSIONS_ACTION")
fun getSelectAuditError(stringProvider: StringProvider):String = stringProvider.getString("SELECT_AUDIT_ERROR")

/**
 * Both number errors go through keys whose names differ from the function names; the key strings
 * here are what must match the enum.
 */
fun getNegativeNumberError(stringProvider: StringProvider):String = stringProvider.getString("NEGATIVE_NAME_ERROR")
fun getInvalidNumberError(stringProvider: StringProvider):String = stringProvider.getString("INVALID_NUMBER_ERROR")

/**
 * With AndroidStringProvider this yields the same text as getInvalidNumberError.
 */
fun StringProvider.getGenericError(): String = getString("GENERIC_ERROR")

// Profile
fun getErrorLoadingProfile(stringProvider: StringProvider): String = "Ошибка загрузки профиля"
/**
 * These profile messages are fixed Russian literals returned directly; no key or StringProvider
 * lookup is involved.
 */
fun getErrorSavingProfile(stringProvider: StringProvider): String = "Ошибка сохранения профиля"
fun StringProvider.getErrorUploadingPhoto(): String = "Ошибка загрузки фото"
fun getErrorFieldRequired(stringProvider: StringProvider): String = "Обязательное поле"
