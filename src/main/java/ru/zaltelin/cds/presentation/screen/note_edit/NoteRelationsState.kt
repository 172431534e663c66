/*
 * Holds, as one immutable data class value, the related items chosen for a note being edited:
 * executor, organization, author, contract, contractor names, dictionary, work type and retention
 * details. Every field but retentionStatusPosition defaults to null, so a no-argument instance
 * means nothing is chosen yet.
 */
package ru.zaltelin.cds.presentation.screen.note_edit

/**
 * retentionCount stays a String, so it is never parsed here. canChangeDictionary is nullable, so
 * it can also be unknown besides true or false. retentionStatusPosition is never null and starts
 * at 0.
 */
data class NoteRelationsState(
    val executorId: Int? = null,
    val executorName: String? = null,
    val executorUserOrganization: String? = null,
    val executorOrg: String? = null,

    val organizationId: Int? = null,

    val authorName: String? = null,
    val authorOrg: String? = null,

    val contractId: Int? = null,
    val contractName: String? = null,

    val generalContractorName: String? = null,
    val generalContractorExecutorName: String? = null,
    val subcontractorOrgName: String? = null,

    val selectedDictionaryId: Int? = null,
    val selectedCounterPartyId: Int? = null,
    val selectedNtdId: Int? = null,
    val selectedDictionaryTitle: String? = null,

    val selectedWorkTypeId: Int? = null,
    val selectedWorkTypeTitle: String? = null,
    val selectedWorkTypeCode: String? = null,

    val workTypeId: Int? = null,
    val workTypeTitle: String? = null,
    val canChangeDictionary: Boolean? = null,

    // retention
    val retentionUnitId: Int? = null,
    val retentionUnitTitle: String? = null,

    val retentionCount: String? = null,

    val retentionStatusId: Int? = null,
    val retentionStatusTitle: String? = null,
    val retentionStatusPosition: Int = 0,
)
