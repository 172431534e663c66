/*
 * Carries only the numeric id of a note, nested inside FileResponse.
 */
package ru.zaltelin.cds.entities.api;

public class FileNoteResponse {
    public int id;
}
