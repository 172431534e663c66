/*
 * Turns a per-item content-type selector into an index-based one by reading items[index].
 */
package ru.zaltelin.cds.presentation.screen.documents

class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
