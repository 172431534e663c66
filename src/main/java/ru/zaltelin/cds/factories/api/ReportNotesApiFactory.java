/*
 * Wraps an array of note ids into a notes report request, keeping the caller's array reference.
 */
package ru.zaltelin.cds.factories.api;

import ru.zaltelin.cds.entities.api.ReportNotesApiEntity;

public class ReportNotesApiFactory {
    public static ReportNotesApiEntity create(int[] ids) {
        ReportNotesApiEntity reportNotesApiEntity = new ReportNotesApiEntity();

        reportNotesApiEntity.ids = ids;

        return reportNotesApiEntity;
    }
}
