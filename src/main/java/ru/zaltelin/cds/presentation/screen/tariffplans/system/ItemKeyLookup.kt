package ru.zaltelin.cds.presentation.screen.tariffplans.system

/**
 * Maps an index to the key of the item at that index.
 */
class ItemKeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * i must index into items, or an out-of-range exception is thrown.
     */
    override fun invoke(i: Int): Any? = key(items[i])
}
