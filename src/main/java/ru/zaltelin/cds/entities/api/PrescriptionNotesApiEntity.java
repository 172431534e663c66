/*
 * Note ids plus project and structure ids, with a filter flag.
 */
package ru.zaltelin.cds.entities.api;

public class PrescriptionNotesApiEntity {
    public Integer[] noteIds;
    public int projectId;
    public int structureId;
    public boolean useFilter;
}
