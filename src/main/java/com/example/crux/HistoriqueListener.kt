/*
 * Keeps listeParties in step with the history: each update rebuilds it from the games where
 * monPseudo is player or opponent. Games whose opponent is blank or contains "attente" are left
 * out. Both a finished read and a cancelled one clear the loading flag, so the spinner never stays
 * up.
 */
package com.example.crux

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

// --- LISTENER POUR L'HISTORIQUE DES PARTIES ---
class HistoriqueListener(
    private val listeParties: SnapshotStateList<PartieHistorique>,
    private val monPseudo: String,
    private val estEnTrainDeCharger: MutableState<Boolean>
) : ValueEventListener {
    override fun onDataChange(snapshot: DataSnapshot) {
        // The list is cleared first, so stale games vanish; pseudo matching is exact and
        // case-sensitive, unlike the opponent filter.
        listeParties.clear()
        snapshot.children.forEach { snap ->
            val p = snap.getValue(PartieHistorique::class.java)
            if (p != null && (p.joueur == monPseudo || p.adversaire == monPseudo) &&
                p.adversaire.trim().lowercase().isNotEmpty() && !p.adversaire.trim().lowercase().contains("attente")) {
                listeParties.add(p)
            }
        }
        estEnTrainDeCharger.value = false
    }
    override fun onCancelled(error: DatabaseError) { estEnTrainDeCharger.value = false }
}
