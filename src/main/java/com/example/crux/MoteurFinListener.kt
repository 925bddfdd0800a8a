/*
 * Marks the game as over as soon as the watched node holds any value; an absent node or a
 * cancelled read leaves the state unchanged.
 */
package com.example.crux

import androidx.compose.runtime.MutableState
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

class MoteurFinListener(
    private val finDePartie: MutableState<Boolean>
) : ValueEventListener {
    override fun onDataChange(s: DataSnapshot) {
        if (s.exists()) { finDePartie.value = true }
    }
    override fun onCancelled(e: DatabaseError) {}
}
