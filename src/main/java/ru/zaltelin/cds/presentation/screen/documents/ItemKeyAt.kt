/*
 * Turns a per-item key selector into an index-based lookup over items.
 */
package ru.zaltelin.cds.presentation.screen.documents

class ItemKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
