package com.example.crux

class MoteurFinListener(
    private val finDePartie: androidx.compose.runtime.MutableState<Boolean>
) : com.google.firebase.database.ValueEventListener {
    override fun onDataChange(s: com.google.firebase.database.DataSnapshot) {
        // Any existing value ends the game. The value itself is ignored.
        if (s.exists()) { finDePartie.value = true }
    }
    override fun onCancelled(e: com.google.firebase.database.DatabaseError) {}
}
