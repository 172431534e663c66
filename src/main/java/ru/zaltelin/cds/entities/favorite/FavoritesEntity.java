/*
 * Container that holds one favorite note, project, structure and document side by side, with plain
 * getters and setters. Each field starts as a fresh empty instance, so a getter returns a non-null
 * object until a setter replaces it. The setters store whatever they are given, null included.
 */
package ru.zaltelin.cds.entities.favorite;

public class FavoritesEntity {

    private NoteEntity note = new NoteEntity();
    private ProjectEntity project = new ProjectEntity();
    private StructureEntity structure = new StructureEntity();
    private DocumentEntity document = new DocumentEntity();


    public NoteEntity getNote() {
        return note;
    }

    public void setNote(NoteEntity note) {
        this.note = note;
    }

    public ProjectEntity getProject() {
        return project;
    }

    public void setProject(ProjectEntity project) {
        this.project = project;
    }

    public StructureEntity getStructure() {
        return structure;
    }

    public void setStructure(StructureEntity structure) {
        this.structure = structure;
    }

    public DocumentEntity getDocument() {
        return document;
    }

    public void setDocument(DocumentEntity document) {
        this.document = document;
    }
}
