/*
 * Builds the fixed list of choices for a note's retention status, in display order.
 */
package ru.zaltelin.cds.factories.structure;

import java.util.ArrayList;
import java.util.List;

public class StructureNoteRetentionStatusFactory {
    /**
     * A new list is built on each call, so the caller may change it without affecting later calls.
     */
    public static List<String> getList() {
        List<String> list = new ArrayList<>();
        list.add("Не указано");
        list.add("Не требует устранения");
        list.add("Требует устранения");
        return list;
    }
}
