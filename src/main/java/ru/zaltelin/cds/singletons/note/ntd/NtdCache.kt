/*
 * Process-wide in-memory store of Ntd items by id, with one selected item; putting an item with an
 * existing id replaces it.
 */
package ru.zaltelin.cds.singletons.note.ntd

import ru.zaltelin.cds.entities.ntd.Ntd

object NtdCache {
    private val cache = mutableMapOf<Int, Ntd>()

    var selectedNtd: Ntd? = null
        private set

    fun put(ntd: Ntd) {
        cache[ntd.id] = ntd
    }

    fun get(id: Int): Ntd? {
        return cache[id]
    }

    fun putSelectedNtd(ntd: Ntd) {
        // Items with children are not selectable, so the previous selection stays.
        if (ntd.children != null && ntd.children.isNotEmpty()) {
            return
        }
        selectedNtd = ntd
    }

    fun clear() {
        cache.clear()
        selectedNtd = null
    }
}
