/*
 * Keeps only the counterparties that some executor of type "counterparty" points at through its
 * organization_id.
 */
package ru.zaltelin.cds.domain.usecase.note

import ru.zaltelin.cds.entities.CounterpartyEntity
import ru.zaltelin.cds.entities.structure.StructureExecutor

class FilterCounterpartiesWithExecutorsUseCase {
    operator fun invoke(
        counterparties: List<CounterpartyEntity>,
        executors: List<StructureExecutor>?
    ): List<CounterpartyEntity> {
        // A null executor list gives no counterparties, not all of them.
        if (executors == null) return emptyList()
        // Executors with organization_id 0 never match. The set collapses repeated ids, and the
        // kept counterparties stay in their input order.
        val executorOrgIds = executors
            .filter { it.counterpartyType == "counterparty" && it.organization_id != 0 }
            .map { it.organization_id }
            .toSet()
        return counterparties.filter { it.id in executorOrgIds }
    }
}
