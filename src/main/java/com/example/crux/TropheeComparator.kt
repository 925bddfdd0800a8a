package com.example.crux

import kotlin.Pair
import kotlin.comparisons.compareValues

class TropheeComparator<T> : Comparator<Pair<String, Int>> {
    override fun compare(a: Pair<String, Int>, b: Pair<String, Int>) = compareValues(b.second, a.second)
}
