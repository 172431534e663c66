/*
 * Converts a CounterpartyEntity into a StructureNoteExecutorOrganizationEntity carrying only its
 * id and title, the same mapping StructureNoteExecutorOrganizationFactory.counterpartyToStructure
 * performs.
 */
package ru.zaltelin.cds.factories.structure;

import ru.zaltelin.cds.entities.CounterpartyEntity;
import ru.zaltelin.cds.entities.structure.StructureNoteExecutorOrganizationEntity;

public class StructureNoteContractFactory {
    public static StructureNoteExecutorOrganizationEntity counterpartyToStructure(CounterpartyEntity counterpartyEntity) {
        // Only id and title are set; any other field of the new entity keeps its default.
        StructureNoteExecutorOrganizationEntity structureExecutorOrganizationEntity = new StructureNoteExecutorOrganizationEntity();
        structureExecutorOrganizationEntity.realmSet$id(counterpartyEntity.id);
        structureExecutorOrganizationEntity.realmSet$title(counterpartyEntity.title);
        return structureExecutorOrganizationEntity;
    }
}
