package ru.zaltelin.cds.utils

/**
 * Keeps insertion order and at most [capacity] entries; putting one more drops the oldest.
 */
class LimitedHashMap<K, V>(private val capacity: Int) : LinkedHashMap<K, V>() {
    override fun removeEldestEntry(eldest: MutableMap.MutableEntry<K, V>?): Boolean = size > capacity
}
