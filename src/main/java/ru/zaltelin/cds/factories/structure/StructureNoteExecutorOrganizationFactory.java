/*
 * Converts between CounterpartyEntity and StructureNoteExecutorOrganizationEntity in both
 * directions and makes detached copies of the latter, carrying only id and title each way.
 */
package ru.zaltelin.cds.factories.structure;

import ru.zaltelin.cds.entities.CounterpartyEntity;
import ru.zaltelin.cds.entities.structure.StructureNoteExecutorOrganizationEntity;

public class StructureNoteExecutorOrganizationFactory {
    public static StructureNoteExecutorOrganizationEntity copy(StructureNoteExecutorOrganizationEntity structureNoteExecutorOrganizationEntity) {
        // A null input returns null; otherwise the two-argument constructor builds a new instance
        // with the same id and title.
        if (structureNoteExecutorOrganizationEntity == null) return null;
        return new StructureNoteExecutorOrganizationEntity(structureNoteExecutorOrganizationEntity.getId(), structureNoteExecutorOrganizationEntity.getTitle());
    }

    public static StructureNoteExecutorOrganizationEntity counterpartyToStructure(CounterpartyEntity counterpartyEntity) {
        // Same mapping as StructureNoteContractFactory.counterpartyToStructure: only id and title
        // are set.
        StructureNoteExecutorOrganizationEntity structureExecutorOrganizationEntity = new StructureNoteExecutorOrganizationEntity();
        structureExecutorOrganizationEntity.realmSet$id(counterpartyEntity.id);
        structureExecutorOrganizationEntity.realmSet$title(counterpartyEntity.title);
        return structureExecutorOrganizationEntity;
    }

    public static CounterpartyEntity structureToCounterparty(StructureNoteExecutorOrganizationEntity counterpartyEntity) {
        // Reverse of counterpartyToStructure: the id and title read from the structure entity fill
        // a new CounterpartyEntity's public fields.
        CounterpartyEntity structureExecutorOrganizationEntity = new CounterpartyEntity();
        structureExecutorOrganizationEntity.id = counterpartyEntity.realmGet$id();
        structureExecutorOrganizationEntity.title = counterpartyEntity.realmGet$title();
        return structureExecutorOrganizationEntity;
    }
}
