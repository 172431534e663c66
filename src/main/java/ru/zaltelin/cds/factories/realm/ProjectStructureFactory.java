/*
 * Creates a new ProjectStructureEntity and sets only its project id, taken from the id argument,
 * through the entity's setter; other fields keep their defaults.
 */
package ru.zaltelin.cds.factories.realm;

import ru.zaltelin.cds.entities.realm.ProjectStructureEntity;
import ru.zaltelin.cds.entities.structure.Structure;

public class ProjectStructureFactory {

    public static ProjectStructureEntity create(int id, Structure structure) {
        ProjectStructureEntity projectStructureEntity = new ProjectStructureEntity();
        projectStructureEntity.setProjectId(id);
        return projectStructureEntity;
    }
}
