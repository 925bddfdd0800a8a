/*
 * Picks the AI's move by iterative deepening. Each pass raises the target depth by one and applies
 * every legal move to the scores. It then searches the rest of the game with
 * simulerMoteurUniqueCrux and keeps that pass's best move. A pass cut short by cancellation, the
 * deadline or a null evaluation is discarded. The result is therefore the choice of the last
 * completed pass, or the static best by calculerValeurCoup if no pass completed.
 */
package com.example.crux

import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

/**
 * Calcule le meilleur coup de l'IA par approfondissement itératif jusqu'à l'échéance.
 */
internal class MeilleurCoupNiv5(
    private val cLegitimes: List<CaseAction>,
    private val coupsRestantsTotal: Int,
    private val deadlineMs: Long,
    private val plateauSnapshot: List<CaseAction>,
    private val scoreJ1: MutableIntState,
    private val scoreJ2: MutableIntState,
    private val profondeurActuelleIA: MutableIntState,
) {
    suspend operator fun invoke(scope: CoroutineScope): CaseAction {
        // cLegitimes must be non-empty, since first() throws otherwise.
        var meilleurCoupGlobal = cLegitimes.maxByOrNull {
            calculerValeurCoup(it, scoreJ1.intValue, scoreJ2.intValue)
        } ?: cLegitimes.first()

        // In every pass, the statically strongest candidates are evaluated first.
        val cLegitimesTries = cLegitimes.sortedByDescending {
            calculerValeurCoup(it, scoreJ1.intValue, scoreJ2.intValue)
        }

        for (profCible in 1..coupsRestantsTotal) {
            if (!scope.isActive || System.currentTimeMillis() >= deadlineMs) return meilleurCoupGlobal
            // The depth being searched is published through the shared state.
            profondeurActuelleIA.intValue = profCible

            var meilleurScorePourCetteProfondeur = Int.MIN_VALUE
            var meilleurCoupCourant: CaseAction? = null

            for (c in cLegitimesTries) {
                if (!scope.isActive || System.currentTimeMillis() >= deadlineMs) return meilleurCoupGlobal

                var sJ1 = scoreJ1.intValue
                var sJ2 = scoreJ2.intValue

                // The move changes the scores before the opponent replies. For example, with sJ2 =
                // 6, an "x" move of valeur 3 gives 18. A "/" move with valeur 0 leaves sJ2
                // unchanged, "0" resets sJ1 and "↔" swaps both scores.
                when {
                    c.typeAction.startsWith("+")  -> sJ2 += c.valeur
                    c.typeAction.startsWith("-")  -> sJ2 -= c.valeur
                    c.typeAction.startsWith("x")  -> sJ2 *= c.valeur
                    c.typeAction.startsWith("/")  -> if (c.valeur != 0) sJ2 /= c.valeur
                    c.typeAction == "0"           -> sJ1 = 0
                    c.typeAction == "↔"           -> { val t = sJ2; sJ2 = sJ1; sJ1 = t }
                }

                // Negative scores are clamped, so 4 minus 7 becomes 0.
                val sJ1Safe = if (sJ1 < 0) 0 else sJ1
                val sJ2Safe = if (sJ2 < 0) 0 else sJ2

                // La case jouée est marquée comme désactivée dans le plateau simulé
                val plateauSimule = plateauSnapshot.map { if (it.ligne == c.ligne && it.colonne == c.colonne) it.copy(estActive = false) else it }
                // The opponent moves next with one less level. A null result means the search
                // stopped, and the partial pass is dropped.
                val eval = simulerMoteurUniqueCrux(
                    profondeur = profCible - 1,
                    estTourIA = false,
                    sJ1 = sJ1Safe, sJ2 = sJ2Safe,
                    ligne = c.ligne, colonne = c.colonne,
                    plateauSimule = plateauSimule,
                    deadlineMs = deadlineMs
                ) ?: return meilleurCoupGlobal

                // The strict comparison keeps the earlier, statically higher move on ties.
                if (eval > meilleurScorePourCetteProfondeur) {
                    meilleurScorePourCetteProfondeur = eval
                    meilleurCoupCourant = c
                }
            }

            if (meilleurCoupCourant == null) return meilleurCoupGlobal
            meilleurCoupGlobal = meilleurCoupCourant
            if (profCible == coupsRestantsTotal) return meilleurCoupGlobal
        }
        // This is reached when coupsRestantsTotal is below 1.
        return meilleurCoupGlobal
    }
}
