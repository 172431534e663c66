/*
 * Builds the fixed list of retention units, each pairing a numeric id with a display title.
 */
package ru.zaltelin.cds.factories.structure;

import java.util.ArrayList;
import java.util.List;

import ru.zaltelin.cds.entities.structure.StructureNoteRetentionUnit;

public class StructureNoteRetentionUnitFactory {
    /**
     * A fresh set of objects is built on each call, so callers never share instances.
     */
    public static List<StructureNoteRetentionUnit> getList() {
        StructureNoteRetentionUnit defaultUnit = new StructureNoteRetentionUnit();
        // Id 0 marks the "not specified" entry, and it is first in the list.
        defaultUnit.realmSet$id(0);
        defaultUnit.realmSet$title("Не указаны");
        StructureNoteRetentionUnit unit1 = new StructureNoteRetentionUnit();
        unit1.realmSet$id(1);
        unit1.realmSet$title("пог.м.");
        StructureNoteRetentionUnit unit2 = new StructureNoteRetentionUnit();
        unit2.realmSet$id(2);
        unit2.realmSet$title("кв.м.");
        StructureNoteRetentionUnit unit3 = new StructureNoteRetentionUnit();
        unit3.realmSet$id(3);
        unit3.realmSet$title("куб.м.");
        StructureNoteRetentionUnit unit4 = new StructureNoteRetentionUnit();
        unit4.realmSet$id(4);
        unit4.realmSet$title("шт.");
        // The list order matches the ids, so for every entry the position equals the id (index 3
        // holds id 3).
        List<StructureNoteRetentionUnit> list = new ArrayList<>();
        list.add(defaultUnit);
        list.add(unit1);
        list.add(unit2);
        list.add(unit3);
        list.add(unit4);
        return list;
    }
}
