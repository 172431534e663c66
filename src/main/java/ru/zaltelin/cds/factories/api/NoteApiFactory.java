/*
 * Flattens a stored structure note into the request entity for the API. Linked records such as
 * executor, contract and organizations are reduced to their ids, and dates become formatted
 * strings. Numeric fields with a zero check turn zero into null, so the request never carries 0
 * for those fields.
 */
package ru.zaltelin.cds.factories.api;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import ru.zaltelin.cds.entities.api.NoteApiEntity;
import ru.zaltelin.cds.entities.structure.StructureNote;

public class NoteApiFactory {

    public static NoteApiEntity create(Context context, StructureNote noteEntity) {
        // A null note gives a null request, not an empty one, so callers must check the result.
        if (noteEntity == null) return null;

        NoteApiEntity noteApiEntity = new NoteApiEntity();

        // Zero counts as unset here, as it does for number, document_id, structure_id, pX and pY
        // below; a value of 0 or 0.0 in these fields always goes out as null.
        noteApiEntity.id = noteEntity.realmGet$id() != 0 ? noteEntity.realmGet$id() : null;
        noteApiEntity.inspection_index = noteEntity.realmGet$inspection_index();
        noteApiEntity.inspection_number = noteEntity.realmGet$inspection_number();
        noteApiEntity.inspection_location = noteEntity.realmGet$inspection_location();
        noteApiEntity.number = noteEntity.realmGet$number() != 0 ? noteEntity.realmGet$number() : null;
        noteApiEntity.title = noteEntity.realmGet$title();
        noteApiEntity.contractText = noteEntity.realmGet$contractText();
        noteApiEntity.description = noteEntity.realmGet$description();
        noteApiEntity.state = noteEntity.realmGet$state();
        // Creation time keeps the date and the time, while the deadline below keeps only the date;
        // both are formatted in the device's default time zone, and updated_at is copied as
        // stored.
        noteApiEntity.date_created = noteEntity.realmGet$date_created() != null ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(noteEntity.realmGet$date_created()) : null;
        noteApiEntity.updated_at = noteEntity.realmGet$updated_at();
        noteApiEntity.date_deadline = noteEntity.realmGet$date_deadline() != null ? new SimpleDateFormat("yyyy-MM-dd").format(noteEntity.realmGet$date_deadline()) : null;
        noteApiEntity.pX = noteEntity.realmGet$pX() != 0.0 ? noteEntity.realmGet$pX() : null;
        noteApiEntity.pY = noteEntity.realmGet$pY() != 0.0 ? noteEntity.realmGet$pY() : null;
        noteApiEntity.document_id = noteEntity.realmGet$document_id() != 0 ? noteEntity.realmGet$document_id() : null;
        noteApiEntity.structure_id = noteEntity.realmGet$structure_id() != 0 ? noteEntity.realmGet$structure_id() : null;
        noteApiEntity.is_important = noteEntity.realmGet$is_important();
        // Related records go out by id only; a missing executor or ntd leaves the id null.
        noteApiEntity.executor_id = noteEntity.realmGet$executor() != null ? noteEntity.realmGet$executor().realmGet$id() : null;
        noteApiEntity.ntd_id = noteEntity.realmGet$ntd() != null ? noteEntity.realmGet$ntd().realmGet$id() : null;

        // Id arrays fall back to empty arrays, so audits, categories and files are never null in
        // the request.
        noteApiEntity.audits = noteEntity.getAuditsArray() != null ? noteEntity.getAuditsArray() : new int[]{};
        noteApiEntity.categories = noteEntity.getCategoriesArray() != null ? noteEntity.getCategoriesArray() : new int[]{};
        noteApiEntity.files = noteEntity.getFilesArray() != null ? noteEntity.getFilesArray() : new int[]{};

        // getUuid is called in both branches and receives null when no context is given.
        noteApiEntity.uuid = context != null ? noteEntity.getUuid(context) : noteEntity.getUuid(null);
        noteApiEntity.accept_message = noteEntity.realmGet$accept_message();
        noteApiEntity.accept_status = noteEntity.realmGet$accept_status();
        noteApiEntity.retention_unit_id = noteEntity.realmGet$retention_unit() != null ? noteEntity.realmGet$retention_unit().realmGet$id() : null;
        noteApiEntity.retention_status_id = noteEntity.realmGet$retention_status_id();
        // retention_count is boxed, so both null and 0 map to null and only nonzero counts are
        // sent.
        noteApiEntity.retention_count = noteEntity.realmGet$retention_count() != null && noteEntity.realmGet$retention_count() != 0 ? noteEntity.realmGet$retention_count() : null;

        noteApiEntity.work_type_id = noteEntity.realmGet$work_type_id();
        noteApiEntity.executor_organization_id = noteEntity.realmGet$executorOrganization() != null ? noteEntity.realmGet$executorOrganization().realmGet$id() : null;
        noteApiEntity.contract_id = noteEntity.realmGet$contractEntity() != null ? noteEntity.realmGet$contractEntity().realmGet$id() : null;
        noteApiEntity.correctiveAction = noteEntity.realmGet$correctiveAction();
        noteApiEntity.isCopied = noteEntity.realmGet$isCopied();
        noteApiEntity.isCritical = noteEntity.realmGet$isCritical();

        noteApiEntity.general_contractor_id = noteEntity.realmGet$generalContractor() != null ? noteEntity.realmGet$generalContractor().realmGet$id() : null;
        noteApiEntity.general_contractor_executor_id = noteEntity.realmGet$generalContractorExecutor() != null ? noteEntity.realmGet$generalContractorExecutor().realmGet$id() : null;

        // changedFields is copied into a new list only when it has entries. Null or empty leaves
        // the request field untouched, and later changes to the note's collection do not reach the
        // request.
        if (noteEntity.changedFields != null && !noteEntity.changedFields.isEmpty()) {
            noteApiEntity.changedFields = new ArrayList<>(noteEntity.changedFields);
        }

        return noteApiEntity;
    }
}
