/*
 * Finds a node by id in a Structure tree, checking each node before descending into its children.
 */
package ru.zaltelin.cds.repositories.extension

import ru.zaltelin.cds.entities.structure.Structure

fun Structure.findStructureById(structureId: Int): Structure? {
    if (this.id == structureId) return this
    // Null when children is null or no subtree holds the id; a matching subtree is searched again
    // in let.
    return this.children?.firstOrNull { it.id == structureId || it.findStructureById(structureId) != null }
        ?.let { if (it.id == structureId) it else it.findStructureById(structureId) }
}
