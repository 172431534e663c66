/*
 * Builds a NoteFilterEntity whose id, title and value are the three string arguments, assigned as
 * given without any checks.
 */
package ru.zaltelin.cds.factories.filters;

import ru.zaltelin.cds.entities.filters.NoteFilterEntity;

public class NoteFilterFactory {
    public static NoteFilterEntity create(String id, String title, String value) {
        NoteFilterEntity noteFilterEntity = new NoteFilterEntity();
        noteFilterEntity.id = id;
        noteFilterEntity.title = title;
        noteFilterEntity.value = value;
        return noteFilterEntity;
    }
}
