package ru.zaltelin.cds.presentation.screen.documents

// Default key selector for lazy list items: no key.
object NullItemKey : (Any?) -> Any? {
    /**
     * Every item, null included, maps to null, so no item gets a distinct key.
     */
    override fun invoke(item: Any?): Any? = null
}
