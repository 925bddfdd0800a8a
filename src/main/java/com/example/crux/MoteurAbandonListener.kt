/*
 * Reacts to an abandon value in the database. When the node exists, it records which player gave
 * up (0 if the value is null), marks the game over and then saves the match to history, in that
 * order.
 */
package com.example.crux

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

class MoteurAbandonListener(
    private val sauvegarderMatchHistorique: () -> Unit,
    private val joueurQuiAAbandonne: MutableIntState,
    private val finDePartie: MutableState<Boolean>
) : ValueEventListener {
    override fun onDataChange(s: DataSnapshot) {
        if (s.exists()) {
            joueurQuiAAbandonne.intValue = s.getValue(Int::class.java) ?: 0
            finDePartie.value = true
            sauvegarderMatchHistorique()
        }
    }
    override fun onCancelled(e: DatabaseError) {}
}
