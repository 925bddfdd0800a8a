/*
 * Handles one player's single account read for the leaderboards. The player becomes the amateur or
 * pro leader only with a strictly higher score. Every answer is counted, whether the account is
 * found, missing or the read is cancelled. The answer that brings the count to the size of
 * pseudosUniques publishes both bests.
 */
package com.example.crux

import androidx.compose.runtime.MutableState
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import kotlin.jvm.internal.Ref

// --- LISTENER POUR LES SCORES DES JOUEURS ---
class UserScoreListener(
    private val bestAmateur: Ref.ObjectRef<Pair<String, Int>>,
    private val nomJoueur: String,
    private val bestPro: Ref.ObjectRef<Pair<String, Int>>,
    private val comptesLus: Ref.IntRef,
    private val pseudosUniques: Set<String>,
    private val hiScoreAmateur: MutableState<Pair<String, Int>>,
    private val hiScorePro: MutableState<Pair<String, Int>>
) : ValueEventListener {
    override fun onDataChange(userSnap: DataSnapshot) {
        // A missing account still counts as read, and missing score fields read as 0, which never
        // beats the starting 0.
        if (userSnap.exists()) {
            val sAm = userSnap.child("comp_amateur_score").getValue(Int::class.java) ?: 0
            val sPro = userSnap.child("comp_pro_score").getValue(Int::class.java) ?: 0
            if (sAm > bestAmateur.element.second) bestAmateur.element = nomJoueur to sAm
            if (sPro > bestPro.element.second) bestPro.element = nomJoueur to sPro
        }
        comptesLus.element++
        if (comptesLus.element == pseudosUniques.size) {
            hiScoreAmateur.value = bestAmateur.element
            hiScorePro.value = bestPro.element
        }
    }
    override fun onCancelled(error: DatabaseError) {
        // Counting cancelled reads too keeps a failed read from blocking publication of the other
        // results.
        comptesLus.element++
        if (comptesLus.element == pseudosUniques.size) {
            hiScoreAmateur.value = bestAmateur.element
            hiScorePro.value = bestPro.element
        }
    }

}
