package ru.zaltelin.cds.presentation.screen.tariffplans.system

/**
 * Default per-item lambda of the lazy list that always returns null.
 */
object DefaultItemKey : (Any?) -> Nothing? {
    /**
     * A null key makes the lazy list use position-based keys.
     */
    override fun invoke(item: Any?): Nothing? = null
}
