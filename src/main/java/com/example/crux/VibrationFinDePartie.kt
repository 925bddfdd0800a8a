/*
 * Vibrates once the game is over. One pattern plays when jAiGagne holds and another when the
 * opponent won; otherwise there is no vibration.
 */
package com.example.crux

import android.content.Context

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/**
 * Déclenche la vibration de fin de partie selon le résultat (victoire, défaite, abandon).
 */
internal class VibrationFinDePartie(
    private val monNumeroJoueur: Int,
    private val estJoueurInvite: Boolean,
    private val jAiGagne: Boolean,
    private val contexteVibration: Context,
    private val finDePartie: MutableState<Boolean>,
    private val joueurQuiAAbandonne: MutableIntState,
    private val scoreJ1: MutableIntState,
    private val scoreJ2: MutableIntState,
) {
    suspend operator fun invoke() {
        if (!finDePartie.value) return
        val abandon = joueurQuiAAbandonne.intValue
        // The opponent wins if this player forfeited. With no forfeit (0), a non-guest loses when
        // scoreJ2 exceeds scoreJ1 and a guest when scoreJ1 exceeds scoreJ2. For example, a host
        // with 8 against 12 loses, and a tie leaves euxGagnent false.
        val euxGagnent = abandon == monNumeroJoueur ||
            (abandon == 0 &&
             ((!estJoueurInvite && scoreJ2.intValue > scoreJ1.intValue) ||
              (estJoueurInvite && scoreJ1.intValue > scoreJ2.intValue)))
        when {
            // jAiGagne is checked first, so it takes priority over euxGagnent.
            jAiGagne -> vibrerShaveAndAHaircut(contexteVibration)
            euxGagnent -> vibrerIAGagne(contexteVibration)
            else -> { /* pas de vibration */ }
        }
    }
}
