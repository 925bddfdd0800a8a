/*
 * Rebuilds the list of all history games and then starts the trophy ranking. Games with a blank
 * opponent or a waiting placeholder are dropped. Each remaining game adds its player, and its
 * opponent unless that is the AI, to a set of lowercased pseudos. One single read per pseudo is
 * then launched on userRef. Every resulting TropheesUserListener shares the same score lists and
 * answer counter, and the last one to answer publishes the top three and ends loading.
 */
package com.example.crux

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import kotlin.jvm.internal.Ref

class TropheesListener(
    private val listeToutesParties: SnapshotStateList<PartieHistorique>,
    private val estEnTrainDeCharger: MutableState<Boolean>,
    private val userRef: DatabaseReference,
    private val topAmateurComp: SnapshotStateList<Pair<String, Int>>,
    private val topProComp: SnapshotStateList<Pair<String, Int>>
) : ValueEventListener {
    override fun onDataChange(snapshot: DataSnapshot) {
        // NETTOYAGE IMPÉRATIF
        listeToutesParties.clear()
        // A set, so each player is queried once whatever the casing, e.g. "Bob" and "bob" become
        // one entry.
        val pseudosUniques = mutableSetOf<String>()

        for (childSnap in snapshot.children) {
            val partie = childSnap.getValue(PartieHistorique::class.java)
            // Opponents containing "attente" are waiting placeholders such as "En attente...", not
            // real players.
            if (partie != null && partie.adversaire.trim().lowercase().isNotEmpty() && !partie.adversaire.lowercase().contains("attente")) {
                listeToutesParties.add(partie)
                pseudosUniques.add(partie.joueur.lowercase())
                if (!estAdversaireIA(partie.adversaire)) pseudosUniques.add(partie.adversaire.lowercase())
            }
        }

        val listeAmateur = mutableListOf<Pair<String, Int>>()
        val listePro = mutableListOf<Pair<String, Int>>()
        // Compteur partagé entre toutes les requêtes par joueur
        val requetesRepondues = Ref.IntRef()

        // With no pseudo, no request would ever answer, so loading must end here.
        if (pseudosUniques.isEmpty()) {
            estEnTrainDeCharger.value = false
            return
        }

        for (p in pseudosUniques) {
            userRef.child(p).addListenerForSingleValueEvent(TropheesUserListener(listeAmateur, p, listePro, requetesRepondues, pseudosUniques, topAmateurComp, topProComp, estEnTrainDeCharger))
        }
    }
    override fun onCancelled(error: DatabaseError) {
        estEnTrainDeCharger.value = false
    }
}
