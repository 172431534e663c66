/*
 * Reorders user lists for the filter screens so the entry whose id equals the current user's id
 * comes first, with its name replaced by the R.string.iam text. One variant works on UI user
 * objects and the other on audit entities. The rest keep their input order.
 */
package ru.zaltelin.cds.services;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import ru.zaltelin.cds.R;
import ru.zaltelin.cds.entities.UserEntity;
import ru.zaltelin.cds.entities.structure.StructureNoteAudit;
import ru.zaltelin.cds.entities.ui.StructureNoteUserUI;

public class NoteUsersService {

    private final Context context;

    public NoteUsersService(Context context) {
        this.context = context;
    }

    /**
     * Обработать список пользователей для фильтров
     * Переставляет на 0 позицию текущего пользователя
     */
    public List<StructureNoteUserUI> prepareForFilters(List<StructureNoteUserUI> notesAuthors, UserEntity user) {
        // The rename changes the passed object itself, so the caller's element changes too. If
        // several entries match, only the last one comes first and earlier matches are dropped. A
        // null user gives an unchanged copy. For example, [A, B(me), C] becomes [B renamed, A, C].
        List<StructureNoteUserUI> notesAuthorsFiltered = new ArrayList<>();
        StructureNoteUserUI currentUser = null;

        for (StructureNoteUserUI a : notesAuthors) {
            if (user != null && user.realmGet$id() == a.id) {
                currentUser = a;

                currentUser.fullname = context.getString(R.string.iam);
            } else {
                notesAuthorsFiltered.add(a);
            }
        }

        if (currentUser != null) {
            notesAuthorsFiltered.add(0, currentUser);
        }

        return notesAuthorsFiltered;
    }

    /**
     * Same rules as prepareForFilters, but the rename goes through realmSet$fullname on the audit
     * object.
     */
    public List<StructureNoteAudit> prepareAuditsForFilters(List<StructureNoteAudit> notesAudits, UserEntity user) {
        List<StructureNoteAudit> auditorsFiltered = new ArrayList<>();
        StructureNoteAudit currentUser = null;

        for (StructureNoteAudit a : notesAudits) {
            if (user != null && user.realmGet$id() == a.realmGet$id()) {
                currentUser = a;

                currentUser.realmSet$fullname(context.getString(R.string.iam));
            } else {
                auditorsFiltered.add(a);
            }
        }

        if (currentUser != null) {
            auditorsFiltered.add(0, currentUser);
        }

        return auditorsFiltered;
    }
}
