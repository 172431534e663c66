/*
 * Adds extension functions that sort a collection by a string key with NaturalOrderComparator. The
 * descending variant reverses that comparator.
 */
@file:JvmName("NaturalOrderComparatorKt")

package ru.zaltelin.cds.utils.sort

import kotlin.collections.sortedWith

fun <T> Iterable<T>.sortedByNatural(selector: (T) -> String): List<T> {
    return sortedWith(NaturalOrderComparator.comparing(selector))
}

fun <T> Iterable<T>.sortedByNaturalDescending(selector: (T) -> String): List<T> {
    return sortedWith(NaturalOrderComparator.comparing(selector).reversed())
}

/**
 * Uses the shared forStrings comparator, which takes each string as its own key.
 */
fun List<String>.sortedNaturally(): List<String> {
    return sortedWith(NaturalOrderComparator.forStrings)
}
