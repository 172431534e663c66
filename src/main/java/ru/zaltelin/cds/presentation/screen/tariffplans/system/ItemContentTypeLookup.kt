package ru.zaltelin.cds.presentation.screen.tariffplans.system

/**
 * Maps an index to the content type of the item at that index.
 */
class ItemContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * contentType receives the item at i, which must be in range.
     */
    override fun invoke(i: Int): Any? = contentType(items[i])
}
