/*
 * Unit tests for the game engine: board generation, legal moves, score rules, each AI level on a
 * hand-built 3×3 trap, and the level-5 time limit.
 */
package com.example.crux

import androidx.compose.runtime.mutableIntStateOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Sous Robolectric aussi : les classes d'Android chargées hors de son bac à sable casseraient les tests suivants
@RunWith(RobolectricTestRunner::class)
class MoteurCruxTest {
    @Test
    fun reglesDuPlateauEtDesActions() {
        val plateau = genererPlateau(5)
        // Only the centre cell starts inactive, so this holds whatever the random draws.
        assertEquals(listOf(2 to 2), plateau.filter { !it.estActive }.map { it.ligne to it.colonne })
        assertEquals(listOf(2, 2, 2, 2), coupsLegaux(plateau, 2, 1, true).map { it.ligne })
        assertEquals(listOf(1, 1, 1, 1, 1), coupsLegaux(plateau, 2, 1, false).map { it.colonne })
        fun jouer(type: String, valeur: Int) = appliquerAction(CaseAction(0, 0, type, valeur), 9, 4)
        // From 9 against 4: 9/2 gives 4 by integer division, dividing by zero leaves 9, and 9−12
        // is clamped to 0.
        assertEquals(listOf(12 to 4, 6 to 4, 27 to 4, 4 to 4, 9 to 4, 9 to 0, 4 to 9, 0 to 4),
            listOf(jouer("+", 3), jouer("-", 3), jouer("x", 3), jouer("/", 2), jouer("/", 0), jouer("0", 0), jouer("↔", 0), jouer("-", 12)))
        // As J2: 4+3 gives 7, against J1's 9, so 7−9 = −2.
        assertEquals(-2, calculerValeurCoup(CaseAction(0, 0, "+", 3), 9, 4))
    }

    // Colonne 0 pour l'IA : "+5" laisse J1 échanger les scores en ligne 1, "+2" le laisse sans case.
    private val piege = List(9) { CaseAction(it / 3, it % 3, "+", 1, false) }.map {
        when (it.ligne to it.colonne) {
            1 to 0 -> it.copy(valeur = 5, estActive = true)
            2 to 0 -> it.copy(valeur = 2, estActive = true)
            1 to 1 -> it.copy(typeAction = "↔", valeur = 0, estActive = true)
            else -> it
        }
    }

    private fun coup(niveau: Int) = runBlocking {
        coupIA(niveau, piege, 0, mutableIntStateOf(0), mutableIntStateOf(0), mutableIntStateOf(0), this).let { it.ligne to it.colonne }
    }

    @Test
    fun lesNiveauxChoisissentLeurCoup() {
        // Level 2 only looks at the immediate gain: +5 beats +2.
        assertEquals(1 to 0, coup(2))
        // After +5, J1's row 1 holds the swap, which leaves −5. After +2, row 2 has no active
        // cell, so the game ends at +2. Looking one move ahead is enough to avoid the trap.
        assertEquals(listOf(2 to 0, 2 to 0, 2 to 0), listOf(coup(3), coup(4), coup(5)))
        assertTrue(coup(1).second == 0)
        assertTrue(coupsLegaux(desactiver(piege, piege[6]), 2, 0, true).isEmpty())
        assertNull(simulerMoteurUniqueCrux(2, true, 0, 0, 0, 0, piege, System.currentTimeMillis() - 1))
        // J1 to move on row 1 at 0–5: +5 gives 5−5 = 0, the swap gives 0−5 = −5, and J1 minimises,
        // so the result is −5.
        assertEquals(-5, simulerMoteurUniqueCrux(1, false, 0, 5, 1, 0, piege, Long.MAX_VALUE))
    }

    @Test
    fun niveau5RendUnCoupLegalAvantSonEcheance() = runBlocking {
        val plateau = genererPlateau(13)
        val legaux = coupsLegaux(plateau, 6, 6, false)
        val debut = System.currentTimeMillis()
        // 168 is the active count of a 13×13 board (169 minus the centre). The 300 ms deadline
        // must yield a legal move well within one second.
        val coup = MeilleurCoupNiv5(legaux, 168, debut + 300, plateau, mutableIntStateOf(0), mutableIntStateOf(0), mutableIntStateOf(0))(this)
        assertTrue(coup in legaux && System.currentTimeMillis() - debut < 1000)
    }
}
