/*
 * Sorts name–score pairs from highest to lowest score by swapping the arguments; names play no
 * part.
 */
package com.example.crux

class TropheeComparator : Comparator<Pair<String, Int>> {
    override fun compare(a: Pair<String, Int>, b: Pair<String, Int>) = compareValues(b.second, a.second)
}
