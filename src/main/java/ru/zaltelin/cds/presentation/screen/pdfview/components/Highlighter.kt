/*
 * Tints a Filament entity by giving each of its primitives a duplicate material with
 * baseColorFactor set, and later puts the original materials back. active holds what was swapped
 * for each entity. restore puts the originals back and queues the copies in pending. A handler
 * runnable destroys the queued copies 300 ms after the latest clear. dispose clears every entity
 * and destroys the queued copies at once. These collections are plain, unsynchronized ones and are
 * shared with that handler runnable.
 */
package ru.zaltelin.cds.presentation.screen.pdfview.components

import android.os.Handler
import android.util.Log
import com.google.android.filament.Engine
import com.google.android.filament.MaterialInstance
import com.google.android.filament.RenderableManager

class Highlighter(
    private val engine: Engine,
    private val handler: Handler,
) {
    /**
     * originals[i] and copies[i] both belong to primitive i of the entity.
     */
    private class Entry(
        val originals: List<MaterialInstance>,
        val copies: List<MaterialInstance>,
    )

    private val active = HashMap<Int, Entry>()
    /**
     * Holds copies that are no longer bound to any primitive and are waiting for destroyPending.
     */
    private val pending = ArrayList<MaterialInstance>()

    // Destroys material copies that were swapped out by restore()
    private val destroyPending = Runnable {
        for (mi in pending) engine.destroyMaterialInstance(mi)
        pending.clear()
    }

    /**
     * Returns true if the entity is already highlighted or once the highlight is applied. Returns
     * false when the entity has no renderable instance (getInstance gives 0).
     */
    fun apply(entity: Int, r: Float = 1f, g: Float = 0.6f, b: Float = 0f): Boolean {
        // A repeat call with a different colour changes nothing, so to recolour, call
        // clear(entity) first.
        if (active.containsKey(entity)) return true
        val rm: RenderableManager = engine.renderableManager
        val ri = rm.getInstance(entity)
        if (ri == 0) return false

        val originals = ArrayList<MaterialInstance>()
        val copies = ArrayList<MaterialInstance>()
        for (i in 0 until rm.getPrimitiveCount(ri)) {
            val orig = rm.getMaterialInstanceAt(ri, i)
            val copy = MaterialInstance.duplicate(orig, "highlight")
            copy.setParameter("baseColorFactor", r, g, b, 1f)
            rm.setMaterialInstanceAt(ri, i, copy)
            originals.add(orig)
            copies.add(copy)
        }
        active[entity] = Entry(originals, copies)
        Log.d("HL", "apply entity=$entity primitives=" + copies.size)
        return true
    }

    /**
     * If the entity has lost its renderable instance, the originals are not put back, but the
     * copies are still queued for destruction.
     */
    private fun restore(entity: Int, e: Entry) {
        val rm = engine.renderableManager
        val ri = rm.getInstance(entity)
        if (ri != 0) {
            for (i in e.originals.indices) rm.setMaterialInstanceAt(ri, i, e.originals[i])
        }
        pending.addAll(e.copies)
        Log.d("HL", "restore entity=$entity")
    }

    /**
     * Removing the callback before posting keeps a single destroy pending, so copies queued by
     * several clears within 300 ms are destroyed together.
     */
    private fun scheduleDestroy() {
        handler.removeCallbacks(destroyPending)
        handler.postDelayed(destroyPending, 300L)
    }

    fun clear(entity: Int) {
        val e = active.remove(entity) ?: return
        restore(entity, e)
        scheduleDestroy()
    }

    fun clear() {
        if (active.isEmpty()) return
        for ((entity, e) in active) restore(entity, e)
        active.clear()
        scheduleDestroy()
    }

    fun dispose() {
        handler.removeCallbacks(destroyPending)
        clear()
        // clear() posts the destroy again, so it is removed a second time and run at once on the
        // calling thread.
        handler.removeCallbacks(destroyPending)
        destroyPending.run()
    }
}
