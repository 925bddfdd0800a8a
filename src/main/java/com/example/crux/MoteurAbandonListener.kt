package com.example.crux

import androidx.compose.runtime.MutableIntState

/**
 * When the abandon value appears, it stores who gave up, with 0 if unreadable, ends the game and
 * saves the history.
 */
class MoteurAbandonListener(
    private val sauvegarderMatchHistorique: () -> Unit,
    private val joueurQuiAAbandonne: MutableIntState,
    private val finDePartie: androidx.compose.runtime.MutableState<Boolean>
) : com.google.firebase.database.ValueEventListener {
    override fun onDataChange(s: com.google.firebase.database.DataSnapshot) {
        if (s.exists()) {
            joueurQuiAAbandonne.intValue = s.getValue(Int::class.java) ?: 0
            finDePartie.value = true
            sauvegarderMatchHistorique()
        }
    }
    override fun onCancelled(e: com.google.firebase.database.DatabaseError) {}
}
