/*
 * Converts between StructureAuditor and StructureNoteAudit lists in both directions and parses a
 * JSON array into StructureNoteUserUI items. The two list converters mirror each other, copying
 * id, full name, sector and organization into a fresh object for each input item. Any other field
 * on the new objects is left at its default, so a round trip keeps only those four values.
 */
package ru.zaltelin.cds.factories.structure;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import ru.zaltelin.cds.entities.structure.StructureAuditor;
import ru.zaltelin.cds.entities.structure.StructureNoteAudit;
import ru.zaltelin.cds.entities.ui.StructureNoteUserUI;

public class StructureNoteAuditFactory {
    public static List<StructureNoteAudit> auditorsToStructureData(List<StructureAuditor> auditorEntities) {
        // A new list is built and returned, keeping the input order, so three auditors give three
        // audits in the same order; an empty input gives an empty list.
        List<StructureNoteAudit> noteAudits = new ArrayList<>();
        for (StructureAuditor auditorEntity : auditorEntities) {
            StructureNoteAudit structureNoteAudit = new StructureNoteAudit();
            structureNoteAudit.realmSet$id(auditorEntity.realmGet$id());
            structureNoteAudit.realmSet$fullname(auditorEntity.realmGet$fullname());
            structureNoteAudit.realmSet$sector(auditorEntity.realmGet$sector());
            structureNoteAudit.realmSet$organization(auditorEntity.realmGet$organization());
            noteAudits.add(structureNoteAudit);
        }
        return noteAudits;
    }

    /**
     * Inverse of auditorsToStructureData: each StructureNoteAudit becomes a new StructureAuditor
     * carrying the same four fields, in the same order.
     */
    public static List<StructureAuditor> structureDataToAudits(List<StructureNoteAudit> auditorEntities) {
        List<StructureAuditor> noteAudits = new ArrayList<>();
        for (StructureNoteAudit auditorEntity : auditorEntities) {
            StructureAuditor structureAuditor = new StructureAuditor();
            structureAuditor.realmSet$id(auditorEntity.realmGet$id());
            structureAuditor.realmSet$fullname(auditorEntity.realmGet$fullname());
            structureAuditor.realmSet$sector(auditorEntity.realmGet$sector());
            structureAuditor.realmSet$organization(auditorEntity.realmGet$organization());
            noteAudits.add(structureAuditor);
        }
        return noteAudits;
    }

    public static List<StructureNoteUserUI> createFromJson(JsonArray message) {
        Gson gson = new Gson();
        // The type token keeps the element type, so each array item is built as a
        // StructureNoteUserUI with a default Gson instance.
        Type listType = new TypeToken<List<StructureNoteUserUI>>(){}.getType();
        return gson.fromJson(message, listType);
    }
}
