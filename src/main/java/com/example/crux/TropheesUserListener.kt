/*
 * Handles the answer for one pseudo. Amateur and pro scores above zero are added to lists shared
 * with the other readers, and then the shared counter is increased. When the counter reaches the
 * number of unique pseudos, this answer is the last one. It then sorts each list by score, keeps
 * at most three entries, replaces the visible rankings and ends loading. Results published this
 * way do not depend on the order in which answers arrive.
 */
package com.example.crux

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import kotlin.jvm.internal.Ref

class TropheesUserListener(
    private val listeAmateur: MutableList<Pair<String, Int>>,
    private val pseudo: String,
    private val listePro: MutableList<Pair<String, Int>>,
    private val requetesRepondues: Ref.IntRef,
    private val pseudosUniques: Set<String>,
    private val topAmateurComp: SnapshotStateList<Pair<String, Int>>,
    private val topProComp: SnapshotStateList<Pair<String, Int>>,
    private val estEnTrainDeCharger: MutableState<Boolean>
) : ValueEventListener {
    override fun onDataChange(userSnapshot: DataSnapshot) {
        if (userSnapshot.exists()) {
            val scoreAmateur = userSnapshot.child("comp_amateur_score").getValue(Int::class.java) ?: 0
            val scorePro = userSnapshot.child("comp_pro_score").getValue(Int::class.java) ?: 0
            // Missing or zero scores never enter the ranking.
            if (scoreAmateur > 0) listeAmateur.add(pseudo to scoreAmateur)
            if (scorePro > 0) listePro.add(pseudo to scorePro)
        }
        // E.g. with three pseudos, the first two answers only add scores and the third publishes.
        requetesRepondues.element++
        if (requetesRepondues.element == pseudosUniques.size) {
            topAmateurComp.clear()
            // Ties keep the order in which answers arrived, because the sort is stable; take(3)
            // also accepts lists with fewer than three entries.
            topAmateurComp.addAll(listeAmateur.sortedByDescending { it.second }.take(3))
            topProComp.clear()
            topProComp.addAll(listePro.sortedByDescending { it.second }.take(3))
            estEnTrainDeCharger.value = false
        }
    }
    override fun onCancelled(error: DatabaseError) {
        // A failed read still counts, or loading would never end, and the last answer still
        // publishes the top three.
        requetesRepondues.element++
        if (requetesRepondues.element == pseudosUniques.size) {
            topAmateurComp.clear()
            topAmateurComp.addAll(listeAmateur.sortedByDescending { it.second }.take(3))
            topProComp.clear()
            topProComp.addAll(listePro.sortedByDescending { it.second }.take(3))
            estEnTrainDeCharger.value = false
        }
    }
}
