/*
 * Pairs an array of note ids with a single deadline string.
 */
package ru.zaltelin.cds.entities.api;

public class NoteMultiSelectApiEntity {
    public Integer[] noteIds;
    public String date_deadline;
}
