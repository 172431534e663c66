/*
 * Holds just an int array of ids and nothing else.
 */
package ru.zaltelin.cds.entities.api;

public class ReportNotesApiEntity {
    public int[] ids;
}
