/*
 * Rebuilds the leaderboards from the game history children. One pass collects the best solo score
 * per AI level 1 to 5, which is published at once, plus the set of distinct lowercase human
 * pseudos. Then one single-value read per pseudo starts on userRef. Each read gets a
 * UserScoreListener sharing the same best holders and counter, so the amateur and pro bests appear
 * once every read has answered.
 */
package com.example.crux

import androidx.compose.runtime.MutableState
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import kotlin.jvm.internal.Ref

// --- LISTENER D'HISTORIQUE DE PARTIES ---
class HiScoresListener(
    private val hiScoresSoloParNiveau: MutableState<Map<Int, Pair<String, Int>>>,
    private val userRef: DatabaseReference,
    private val hiScoreAmateur: MutableState<Pair<String, Int>>,
    private val hiScorePro: MutableState<Pair<String, Int>>
) : ValueEventListener {
    override fun onDataChange(snapshot: DataSnapshot) {
        val pseudosUniques = mutableSetOf<String>()
        // Every level starts at ("Aucun", 0) and only a strictly higher score replaces it, so a
        // level without a positive solo score keeps that placeholder.
        val soloScores = (1..5).associateWith { "Aucun" to 0 }.toMutableMap()

        snapshot.children.forEach { snapTrie ->
            snapTrie.getValue(PartieHistorique::class.java)?.let { partie ->
                val isPartieSoloIA = estAdversaireIA(partie.adversaire)
                if (partie.joueur.isNotBlank() && !estAdversaireIA(partie.joueur)) {
                    pseudosUniques.add(partie.joueur.lowercase())
                    if (isPartieSoloIA) {
                        // A level outside 1..5 counts as level 1, e.g. niveauIA 0 or 7 gives n =
                        // 1.
                        val n = if (partie.niveauIA in 1..5) partie.niveauIA else 1
                        if (partie.scoreJoueur > (soloScores[n]?.second ?: 0)) {
                            soloScores[n] = partie.joueur to partie.scoreJoueur
                        }
                    }
                }
                // Opponents are added only in non-AI games and when their name lacks "attente";
                // lowercasing merges "Bob" and "bob".
                if (partie.adversaire.isNotBlank() && !isPartieSoloIA && !partie.adversaire.contains("attente", ignoreCase = true)) {
                    pseudosUniques.add(partie.adversaire.lowercase())
                }
            }
        }
        hiScoresSoloParNiveau.value = soloScores

        // Partagés par tous les listeners de joueurs
        val bestAmateur = Ref.ObjectRef<Pair<String, Int>>().apply { element = "Aucun" to 0 }
        val bestPro = Ref.ObjectRef<Pair<String, Int>>().apply { element = "Aucun" to 0 }
        val comptesLus = Ref.IntRef()

        // With no pseudos, no read starts and hiScoreAmateur and hiScorePro keep their previous
        // values.
        pseudosUniques.forEach { nomJoueur ->
            userRef.child(nomJoueur).addListenerForSingleValueEvent(UserScoreListener(bestAmateur, nomJoueur, bestPro, comptesLus, pseudosUniques, hiScoreAmateur, hiScorePro))
        }
    }
    /**
     * A cancelled history read leaves every state unchanged.
     */
    override fun onCancelled(error: DatabaseError) { }
}
