/*
 * Mirrors a shared game node into Compose state on every database change: turn, pivot position,
 * scores, board size, opponent name, last move and board. Absent fields fall back to local
 * defaults. In games against another person (not the AI), a new move text from someone other than
 * the current player is also appended to the match history. The board is rebuilt case by case from
 * the snapshot, and its first non-empty version is kept as the initial board.
 */
package com.example.crux

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

class MoteurJeuListener(
    private val taille: Int,
    private val estJoueurInvite: Boolean,
    private val vsIA: Boolean,
    private val pseudoCourant: String,
    private val historiqueCoupsMatch: SnapshotStateList<CoupMatchDetail>,
    private val tourJ1: MutableState<Boolean>,
    private val lignePivot: MutableIntState,
    private val colonnePivot: MutableIntState,
    private val scoreJ1: MutableIntState,
    private val scoreJ2: MutableIntState,
    private val taillePlateauReseau: MutableIntState,
    private val pseudoAdversaireReseau: MutableState<String>,
    private val dernierCoupTexte: MutableState<String>,
    private val plateauState: MutableState<List<CaseAction>>,
    private val plateauInitial: MutableState<List<CaseAction>>
) : ValueEventListener {
    override fun onDataChange(snapshot: DataSnapshot) {
        if (snapshot.exists()) {
            tourJ1.value = snapshot.child("tourJ1").getValue(Boolean::class.java) ?: true
            // A missing pivot defaults to the centre by integer division, e.g. taille 7 gives row
            // and column 3.
            lignePivot.intValue = snapshot.child("lignePivot").getValue(Int::class.java) ?: taille / 2
            colonnePivot.intValue = snapshot.child("colonnePivot").getValue(Int::class.java) ?: taille / 2
            // Negative stored scores are clamped to 0.
            scoreJ1.intValue = (snapshot.child("scoreJ1").getValue(Int::class.java) ?: 0).coerceAtLeast(0)
            scoreJ2.intValue = (snapshot.child("scoreJ2").getValue(Int::class.java) ?: 0).coerceAtLeast(0)
            taillePlateauReseau.intValue = snapshot.child("taille").getValue(Int::class.java) ?: taille
            // The guest shows the host's pseudo and the host shows the guest's, with placeholders
            // when the field is absent.
            pseudoAdversaireReseau.value = if (estJoueurInvite) snapshot.child("pseudoHote").getValue(String::class.java) ?: "Hôte" else snapshot.child("pseudoInvite").getValue(String::class.java) ?: "En attente..."

            if (!vsIA && snapshot.hasChild("dernierCoup")) {
                val coup = snapshot.child("dernierCoup").getValue(String::class.java) ?: "Aucun coup joué"
                // A move text equal to the last one seen is ignored, so repeated snapshots of the
                // same move add no duplicate history entry; dernierCoupTexte is still updated
                // afterwards either way.
                if (coup != dernierCoupTexte.value && coup != "Aucun coup joué") {
                    // Move text is read as "pseudo : coords", e.g. "Alice : B4" gives "Alice" and
                    // "B4"; without the separator both are empty and nothing is added.
                    val pseudoReseau = coup.substringBefore(" : ", "").trim()
                    val coordsReseau = coup.substringAfter(" : ", "").trim()
                    if (!pseudoReseau.equals(pseudoCourant, ignoreCase = true) && coordsReseau.isNotEmpty()) {
                        // s1 is scoreJ1 for the host and scoreJ2 for the guest, and s2 is the
                        // other score.
                        val s1 = if (!estJoueurInvite) scoreJ1.intValue else scoreJ2.intValue
                        val s2 = if (!estJoueurInvite) scoreJ2.intValue else scoreJ1.intValue
                        // The pivot stored with the move is the one just read from this same
                        // snapshot.
                        historiqueCoupsMatch.add(CoupMatchDetail("ADVERSAIRE", coordsReseau, s1, s2, lignePivot.intValue, colonnePivot.intValue))
                    }
                }
                dernierCoupTexte.value = coup
            }

            val plateauReseauNode = snapshot.child("plateau")
            // The board is replaced for the guest, when the local board is still empty, or when
            // the snapshot carries tourJ1.
            if (plateauReseauNode.exists() && (estJoueurInvite || plateauState.value.isEmpty() || snapshot.child("tourJ1").exists())) {
                val nouvelEtatPlateau = mutableListOf<CaseAction>()
                for (caseSnap in plateauReseauNode.children) {
                    // Missing case fields default to 0, an empty type and an active case.
                    val l = caseSnap.child("ligne").getValue(Int::class.java) ?: 0
                    val c = caseSnap.child("colonne").getValue(Int::class.java) ?: 0
                    val t = caseSnap.child("typeAction").getValue(String::class.java) ?: ""
                    val v = caseSnap.child("valeur").getValue(Int::class.java) ?: 0
                    val act = caseSnap.child("estActive").getValue(Boolean::class.java) ?: true
                    nouvelEtatPlateau.add(CaseAction(l, c, t, v, act))
                }
                // Copies of each case are kept, so later board updates leave the initial board
                // intact.
                if (plateauInitial.value.isEmpty() && nouvelEtatPlateau.isNotEmpty()) plateauInitial.value = nouvelEtatPlateau.map { it.copy() }
                plateauState.value = nouvelEtatPlateau
            }
        }
    }
    override fun onCancelled(error: DatabaseError) {}
}
