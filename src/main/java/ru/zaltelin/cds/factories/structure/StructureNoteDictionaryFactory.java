/*
 * Maps a list of DictionaryEntity objects to new StructureNoteDictionary objects, copying only
 * each entry's id and title.
 */
package ru.zaltelin.cds.factories.structure;

import java.util.ArrayList;
import java.util.List;

import ru.zaltelin.cds.entities.DictionaryEntity;
import ru.zaltelin.cds.entities.structure.StructureNoteDictionary;

public class StructureNoteDictionaryFactory {
    public static List<StructureNoteDictionary> dictionaryEntitiesToStructureData(List<DictionaryEntity> dictionaryEntities) {
        // The result has one entry per input, in the same order, so two dictionary items give two
        // structure entries; an empty input gives an empty list.
        List<StructureNoteDictionary> noteAudits = new ArrayList<>();
        for (DictionaryEntity dictionaryEntity : dictionaryEntities) {
            StructureNoteDictionary structureNoteDictionary = new StructureNoteDictionary();
            structureNoteDictionary.realmSet$id(dictionaryEntity.id);
            structureNoteDictionary.realmSet$title(dictionaryEntity.title);
            noteAudits.add(structureNoteDictionary);
        }
        return noteAudits;
    }
}
