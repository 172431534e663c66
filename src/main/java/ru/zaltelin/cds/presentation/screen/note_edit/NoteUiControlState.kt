package ru.zaltelin.cds.presentation.screen.note_edit

/**
 * Состояние элементов управления UI экрана редактирования заметки.
 */
data class NoteUiControlState(
    val isCameraVisible: Boolean             = false,

    val flashMode: Int                       = 0,
    val isAddingFile: Boolean                = false,
    val isAddingComment: Boolean             = false,
    val isRemoving: Boolean                  = false,
    val isSaving: Boolean                    = false,
    val canEdit: Boolean                     = false,
    val canRemoveFile: Boolean               = false,
    val canRemoveAnyFile: Boolean            = false,
    val canSetFineManual: Boolean            = false,
    val canEditExecutor: Boolean             = false,
    val canEditCounterparty: Boolean         = false,
    val isPriority: Boolean                  = false,
    val isDeleted: Boolean                   = false,
    val isOffline: Boolean                   = false,
    val isMainPane: Boolean                  = false,
    val isNovosel: Boolean                   = false,
    val hasOrganizationSession: Boolean      = false,
    val isReadOnly: Boolean                  = false,
    val showProjectManagerBlock: Boolean     = false,
    val showProjectManagerSection: Boolean   = false,
    val showChangeOrganizationEntry: Boolean = false,
    val isFileUploadEnabled: Boolean         = false,
    val canCreateApplication: Boolean        = false,
    val canTakeWork: Boolean                 = false,
    val noteIsCounterparty: Boolean          = false,

    val showDictionaryContract: Boolean      = true,
    val showContractText: Boolean            = false,
    val showRetentionStatus: Boolean         = true,
    val canEditRetention: Boolean            = false,
    val canEditQualityControl: Boolean       = false,
    val showQualityControlBlock: Boolean     = true,
    val inspectionSheetRequest: InspectionSheetParams? = null,

    val canAddComment: Boolean               = false,
    val isSendingComment: Boolean            = false,
    val commentDraft: String                 = "",

    val canArchiveNote: Boolean              = false,
    val isArchiving: Boolean                 = false,
    val archiveCompleted: Boolean            = false,

    val isFavorite: Boolean                  = false,
    val isNew: Boolean                       = false,
    val showPinAction: Boolean               = false,
    val showDocAction: Boolean               = false,
    val showFavoriteAction: Boolean          = false,
    val showCounterpartyBadge: Boolean       = false,
    val showPrintableFormsAction: Boolean    = true,
    val isGeneratingDoc: Boolean             = false,

    val canSetStatusOpen: Boolean            = false,
    val canSetStatusInWork: Boolean          = false,
    val canSetStatusCompleted: Boolean       = false,
    val showAcceptReject: Boolean            = false,

    val canEditWorkType: Boolean             = false,
    val canEditAttention: Boolean            = false,
    val canEditCategory: Boolean             = false,
    val canEditCorrectiveAction: Boolean     = false,
    val canRemoveCriticality: Boolean        = false,
    val executorSelectionRequiresPhoto: Boolean = false,
    val canChangePriority: Boolean           = false,
    val canEditGeneralContractor: Boolean    = false,
)
