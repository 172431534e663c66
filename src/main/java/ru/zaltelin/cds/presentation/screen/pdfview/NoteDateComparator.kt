/*
 * Lets notes be ordered through a Comparator whose type parameter is unchecked.
 */
package ru.zaltelin.cds.presentation.screen.pdfview

import java.util.Comparator

import kotlin.comparisons.compareValues

import ru.zaltelin.cds.entities.structure.StructureNote

/**
 * Comparator class for sorting StructureNote objects by date_created.
 */
class NoteDateComparator<T> : Comparator<T> {
    /**
     * Both arguments are cast to StructureNote, so other element types throw ClassCastException;
     * compareValues places null dates first.
     */
    override fun compare(a: T, b: T): Int = compareValues(
        (a as StructureNote).date_created,
        (b as StructureNote).date_created
    )
}
