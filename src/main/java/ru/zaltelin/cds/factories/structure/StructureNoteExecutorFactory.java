/*
 * Produces StructureNoteExecutor objects either from a StructureExecutor or as a copy of another
 * StructureNoteExecutor. Both paths copy id, full name, sector and organization into a new
 * instance. Only the copy path also carries the organization id and accepts a null source.
 */
package ru.zaltelin.cds.factories.structure;

import ru.zaltelin.cds.entities.structure.StructureExecutor;
import ru.zaltelin.cds.entities.structure.StructureNoteExecutor;

public class StructureNoteExecutorFactory {
    public static StructureNoteExecutor executorToStructureData(StructureExecutor executorEntity) {
        StructureNoteExecutor structureNoteExecutor = new StructureNoteExecutor();
        structureNoteExecutor.realmSet$id(executorEntity.realmGet$id());
        structureNoteExecutor.realmSet$fullname(executorEntity.realmGet$fullname());
        structureNoteExecutor.realmSet$sector(executorEntity.realmGet$sector());
        structureNoteExecutor.realmSet$organization(executorEntity.realmGet$organization());
        return structureNoteExecutor;
    }

    public static StructureNoteExecutor copy(StructureNoteExecutor executorEntity) {
        // A null source yields null instead of an empty executor, so callers can pass an optional
        // executor straight through.
        if (executorEntity == null) return null;
        StructureNoteExecutor structureNoteExecutor = new StructureNoteExecutor();
        structureNoteExecutor.realmSet$id(executorEntity.getId());
        structureNoteExecutor.realmSet$fullname(executorEntity.getFullname());
        structureNoteExecutor.realmSet$sector(executorEntity.getSector());
        structureNoteExecutor.realmSet$organization(executorEntity.getOrganization());

        // The organization id is carried only here; executorToStructureData leaves it at its
        // default value.
        structureNoteExecutor.realmSet$organizationId(executorEntity.getOrganizationId());
        return structureNoteExecutor;
    }
}
