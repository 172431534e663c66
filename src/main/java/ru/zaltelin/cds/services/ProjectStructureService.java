/*
 * Thin pass-through to ProjectStructureRepository: it loads a project's Structure by project id
 * and returns the repository's sorted view of a structure's document list.
 */
package ru.zaltelin.cds.services;

import io.realm.RealmList;

import java.util.List;

import ru.zaltelin.cds.entities.structure.Structure;
import ru.zaltelin.cds.entities.structure.StructureDocument;
import ru.zaltelin.cds.repositories.realm.ProjectStructureRepository;

public class ProjectStructureService {

    /**
     * Each service instance creates its own repository in the constructor rather than receiving
     * one.
     */
    private final ProjectStructureRepository projectStructureRepository;

    public ProjectStructureService() {
        this.projectStructureRepository = new ProjectStructureRepository();
    }

    public Structure getStructure(int projectId) {
        return projectStructureRepository.getStructure(projectId);
    }

    public List<StructureDocument> getSortedDocuments(RealmList<StructureDocument> documents) {
        return projectStructureRepository.getSortedDocuments(documents);
    }
}
