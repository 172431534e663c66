package ru.zaltelin.cds.presentation.screen.note_edit

import ru.zaltelin.cds.entities.ContractEntity
import ru.zaltelin.cds.entities.DictionaryEntity

/**
 * Загружает список справочников по переданному контракту.
 */
internal suspend fun NoteEditViewModel.loadDictionary(contract: ContractEntity?): List<DictionaryEntity> =
    getDictionariesForNoteUseCase(contract)
