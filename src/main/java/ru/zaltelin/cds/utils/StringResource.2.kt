package ru.zaltelin.cds.utils

import ru.zaltelin.cds.domain.model.employee.LicenseType

/**
 * Extension-функция для получения строкового ресурса из StringProvider.
 */

fun StringProvider.getStatisticTitle(): String = getString("REPORT_STATISTIC_TITLE")
fun StringProvider.getStatisticDescription(): String = getString("REPORT_STATISTIC_DESCRIPTION")

/**
 * Keys are plain string literals that the compiler does not check, so each must match its resource
 * entry exactly.
 */
fun StringProvider.getAuthorTitle(): String = getString("REPORT_AUTHOR_TITLE")
/**
 * The key comes from the ANALYTICS_ family rather than REPORT_AUTHOR_, so renaming either side
 * must keep them in step.
 */
fun StringProvider.getAuthorDescription(): String = getString("ANALYTICS_REPORT_CONSOLIDATED_INFO")

fun StringProvider.getExecutorTitle(): String = getString("REPORT_EXECUTOR_TITLE")
fun StringProvider.getExecutorDescription(): String = getString("REPORT_EXECUTOR_DESCRIPTION")
fun StringProvider.getExecutorOrgTitle(): String = getString("REPORT_EXECUTOR_ORG_TITLE")

fun StringProvider.getTooltipConsolidatedTitle(): String = getString("TOOLTIP_CONSOLIDATED_TITLE")
fun StringProvider.getTooltipConsolidatedDescription(): String = getString("TOOLTIP_CONSOLIDATED_DESCRIPTION")

fun StringProvider.getTooltipAuthorTitle(): String = getString("TOOLTIP_AUTHOR_TITLE")
fun StringProvider.getTooltipAuthorDescription(): String = getString("TOOLTIP_AUTHOR_DESCRIPTION")

fun StringProvider.getTooltipExecutorTitle(): String = getString("TOOLTIP_EXECUTOR_TITLE")
fun StringProvider.getTooltipExecutorDescription(): String = getString("TOOLTIP_EXECUTOR_DESCRIPTION")

fun StringProvider.getTooltipSubcontractorTitle(): String = getString("TOOLTIP_SUBCONTRACTOR_TITLE")
fun StringProvider.getTooltipSubcontractorDescription(): String = getString("TOOLTIP_SUBCONTRACTOR_DESCRIPTION")

fun StringProvider.getEditEmployee(): String = getString("EDIT_EMPLOYEE")
fun StringProvider.getTooltipClose(): String = getString("TOOLTIP_CLOSE")
fun StringProvider.getAddOrganization(): String = getString("ADD_ORGANIZATION")
fun StringProvider.getEditOrganization(): String = getString("EDIT_ORGANIZATION")
fun StringProvider.getEditButtonOrganization(): String = getString("EDIT_BUTTON_ORGANIZATION")
fun StringProvider.getAddButtonOrganization(): String = getString("ADD_BUTTON_ORGANIZATION")
fun StringProvider.getAddButtonProject(): String = getString("ADD_BUTTON_PROJECT")
fun StringProvider.getAddProject(): String = getString("ADD_PROJECT")
fun StringProvider.getEditButtonProject(): String = getString("EDIT_BUTTON_PROJECT")
/**
 * The only lookup here that passes an extra argument, projectName, to getString along with its
 * key.
 */
fun StringProvider.getEditProject(projectName: String): String = getString("EDIT_PROJECT",projectName)
fun StringProvider.getLicenseTypeNone(): String = getString("LICENSE_TYPE_NONE")
fun StringProvider.getLicenseTypeNamed(): String = getString("LICENSE_TYPE_NAMED")
fun StringProvider.getLicenseTypeConcurrent(): String = getString("LICENSE_TYPE_CONCURRENT")
/**
 * The when has no else branch, so adding a LicenseType constant stops this from compiling until
 * that constant is mapped here.
 */
fun StringProvider.getLicenseTypeDisplayName(type: LicenseType): String = when (type) {
    LicenseType.NONE -> getLicenseTypeNone()
    LicenseType.NAMED -> getLicenseTypeNamed()
    LicenseType.CONCURRENT -> getLicenseTypeConcurrent()
}

fun StringProvider.getSearchError(): String = getString("SEARCH_ERROR")

fun StringProvider.getNoteExecutorRequiredImage(): String = getString("NOTE_EXECUTOR_REQUIRE_IMAGE")
fun StringProvider.getNoteImageRequired(): String = getString("NOTE_IMAGE_REQUIRED")

fun StringProvider.getNoPermissionsAction():String = getString("NO_PERMISSIONS_ACTION")
fun StringProvider.getSelectAuditError():String = getString("SELECT_AUDIT_ERROR")

fun StringProvider.getNegativeNumberError():String = getString("NEGATIVE_NAME_ERROR")
fun StringProvider.getInvalidNumberError():String = getString("INVALID_NUMBER_ERROR")

fun StringProvider.getGenericError(): String = getString("GENERIC_ERROR")

// Profile
fun StringProvider.getErrorLoadingProfile(): String = "Ошибка загрузки профиля"
/**
 * The profile messages are fixed Russian literals and never call getString, so they do not change
 * with whatever the provider would return.
 */
fun StringProvider.getErrorSavingProfile(): String = "Ошибка сохранения профиля"
fun StringProvider.getErrorUploadingPhoto(): String = "Ошибка загрузки фото"
fun StringProvider.getErrorFieldRequired(): String = "Обязательное поле"
