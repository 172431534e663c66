/*
 * Structure id as a string plus start and end date strings.
 */
package ru.zaltelin.cds.entities.api;

public class ReportConsolidatedApiEntity {
    public String currentStructureId;
    public String date_start;
    public String date_end;
}
