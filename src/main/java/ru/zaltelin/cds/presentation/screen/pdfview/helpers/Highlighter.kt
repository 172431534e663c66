/*
 * Swaps each primitive's material instance on Filament renderables for a recolored duplicate, then
 * restores it later. apply records each entity's originals and copies in a map keyed by entity.
 * clear puts the originals back, moves the copies to a pending list and schedules their
 * destruction on the handler after a 300 ms delay. dispose destroys the pending copies
 * immediately. The posted runnable runs on the handler's thread and touches the same
 * unsynchronized list as the public methods.
 */
package ru.zaltelin.cds.presentation.screen.pdfview.helpers

import android.os.Handler
import com.google.android.filament.Engine
import com.google.android.filament.MaterialInstance

/**
 * Подсвечивает (дубль-инстанс материала с заданным цветом) набор Filament-entity
 * и возвращает исходные инстансы при [clear]. Повторный [apply] поверх того же
 * entity не дублирует подсветку.
 */
internal class Highlighter(
    private val engine: Engine,
    private val handler: Handler,
) {
    /**
     * Maps an entity id to its swapped materials; a key is present only while that entity is
     * highlighted.
     */
    private val active = HashMap<Int, Entry>()

    /**
     * Копии материалов, ожидающие отложенного уничтожения.
     */
    private val pending = ArrayList<MaterialInstance>()
    private val destroyPending = Runnable {
        pending.forEach { engine.destroyMaterialInstance(it) }
        pending.clear()
    }

    fun apply(entity: Int, r: Float = 1f, g: Float = 0.6f, b: Float = 0f): Boolean {
        // Returns true without recoloring, so a second call with a different color keeps the first
        // color.
        if (active.containsKey(entity)) return true
        val rm = engine.renderableManager
        val instance = rm.getInstance(entity)
        // Zero means the entity has no renderable component; nothing changes and false is
        // returned.
        if (instance == 0) return false

        val originals = ArrayList<MaterialInstance>()
        val copies = ArrayList<MaterialInstance>()
        val primCount = rm.getPrimitiveCount(instance)
        for (i in 0 until primCount) {
            val original = rm.getMaterialInstanceAt(instance, i)
            val copy = MaterialInstance.duplicate(original, "highlight")
            copy.setParameter("baseColorFactor", r, g, b, 1f)
            rm.setMaterialInstanceAt(instance, i, copy)
            originals.add(original)
            copies.add(copy)
        }
        active[entity] = Entry(originals, copies)
        return true
    }

    fun clear() {
        if (active.isEmpty()) return
        val rm = engine.renderableManager
        active.forEach { (entity, entry) ->
            val instance = rm.getInstance(entity)
            if (instance != 0) {
                // Index i matches the primitive index used in apply, so each original goes back to
                // its own slot.
                entry.originals.forEachIndexed { i, original ->
                    rm.setMaterialInstanceAt(instance, i, original)
                }
            }
            // Copies are queued even when the entity no longer renders, so they are still
            // destroyed.
            pending.addAll(entry.copies)
        }
        active.clear()
        // Оставляем только последнее отложенное задание.
        handler.removeCallbacks(destroyPending)
        handler.postDelayed(destroyPending, 300L)
    }

    fun dispose() {
        handler.removeCallbacks(destroyPending)
        clear()
        // clear() запостил destroyPending с задержкой — снимаем его и уничтожаем копии сразу.
        handler.removeCallbacks(destroyPending)
        // Runs synchronously on the caller's thread and destroys every queued copy.
        destroyPending.run()
    }

    private class Entry(
        val originals: List<MaterialInstance>,
        val copies: List<MaterialInstance>,
    )
}
