package ru.zaltelin.cds.domain.usecase.executor

import ru.zaltelin.cds.entities.structure.StructureExecutor

/**
 * Фильтрует список исполнителей структуры по организации.
 *
 * Если задан ID организации (не null и не 0), оставляет только исполнителей
 * с типом контрагента "counterparty" из этой организации (organization_id совпадает).
 * Иначе возвращает всех исполнителей, кроме контрагентов ("counterparty").
 */
class GetAvailableExecutorsUseCase {

    operator fun invoke(
        /** ID организации исполнителя. */
        executorOrganizationId: Int?,
        /** Список исполнителей структуры. */
        executors: List<StructureExecutor>
    ): List<StructureExecutor> = when {
        // Zero counts as no organization, like null. The type check is a case-sensitive exact
        // match, so other spellings of counterparty are kept here and dropped by the other branch.
        executorOrganizationId == null || executorOrganizationId == 0 -> executors.filter { it.counterpartyType != "counterparty" }

        else -> executors.filter { executor ->
            executor.counterpartyType == "counterparty" && executor.organization_id == executorOrganizationId
        }
    }
}
