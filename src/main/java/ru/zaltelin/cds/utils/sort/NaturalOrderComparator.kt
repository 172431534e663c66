/*
 * Orders values by a string key in natural order. Digit runs compare by numeric value, other
 * characters compare case-insensitively, and an underscore sorts before any other character at the
 * same position. compare extracts both keys and passes them to compareNatural. That method walks
 * both strings together and hands each pair of digit runs to compareNumericSegment, then skips
 * past both runs. The companion object provides a factory and a ready-made comparator for plain
 * strings.
 */
package ru.zaltelin.cds.utils.sort

import java.util.Comparator

class NaturalOrderComparator<T>(
    private val keyExtractor: (T) -> String
) : Comparator<T> {
    
    companion object {
        fun <T> comparing(keyExtractor: (T) -> String): NaturalOrderComparator<T> {
            return NaturalOrderComparator(keyExtractor)
        }
        
        val forStrings: Comparator<String> = NaturalOrderComparator { it }
    }
    
    override fun compare(a: T, b: T): Int {
        val keyA = keyExtractor(a)
        val keyB = keyExtractor(b)

        if (keyA == null && keyB == null) return 0
        if (keyA == null) return -1
        if (keyB == null) return 1

        return compareNatural(keyA, keyB)
    }
    
    private fun compareNatural(a: String, b: String): Int {
        var indexA = 0
        var indexB = 0
        val lengthA = a.length
        val lengthB = b.length

        while (indexA < lengthA && indexB < lengthB) {
            val charA = a[indexA]
            val charB = b[indexB]

            // Если в текущей позиции '_' только у одной строки → она идёт первой
            if (charA == '_' && charB != '_') return -1
            if (charA != '_' && charB == '_') return 1

            if (charA.isDigit() && charB.isDigit()) {
                // For "file2" against "file10", the runs at index 4 are "2" and "10". They have 1
                // and 2 significant digits, so the result is negative and file2 comes first.
                val segmentComparison = compareNumericSegment(a, b, indexA, indexB)
                if (segmentComparison != 0) return segmentComparison

                while (indexA < lengthA && a[indexA].isDigit()) indexA++
                while (indexB < lengthB && b[indexB].isDigit()) indexB++
            } else {
                // Lowercasing makes "A" and "a" tie, so the walk continues past them.
                val charAComparison = charA.lowercaseChar().compareTo(charB.lowercaseChar())
                if (charAComparison != 0) return charAComparison

                indexA++
                indexB++
            }
        }

        // Reached only when one key runs out. The whole lengths decide the order, so "ab" comes
        // before "abc".
        return lengthA.compareTo(lengthB)
    }

    
    private fun compareNumericSegment(a: String, b: String, startA: Int, startB: Int): Int {
        var indexA = startA
        var indexB = startB
        var leadingZerosA = 0
        var leadingZerosB = 0

        // Leading zeros are skipped and counted, so runs compare by significant digits only.
        while (indexA < a.length && a[indexA] == '0') {
            indexA++
            leadingZerosA++
        }

        while (indexB < b.length && b[indexB] == '0') {
            indexB++
            leadingZerosB++
        }

        var endA = indexA
        while (endA < a.length && a[endA].isDigit()) endA++
        var endB = indexB
        while (endB < b.length && b[endB].isDigit()) endB++

        val lengthA = endA - indexA
        val lengthB = endB - indexB

        // Without leading zeros, the run with more digits is the larger number. Runs are never
        // parsed, so very long runs cannot overflow.
        if (lengthA != lengthB) return lengthA.compareTo(lengthB)

        for (i in 0 until lengthA) {
            val charA = a[indexA + i]
            val charB = b[indexB + i]
            // Runs of equal length compare digit by digit, which matches numeric order.
            if (charA != charB) return charA.compareTo(charB)
        }

        // Runs with the same value are separated by zero count, so "7" sorts before "07".
        return leadingZerosA.compareTo(leadingZerosB)
    }

}
