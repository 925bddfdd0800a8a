/*
 * Applies a board size from the database only when it belongs to TAILLES_PLATEAU, updating the
 * state and saving it under "derniere_taille_plateau"; null values, other sizes and cancellation
 * leave both untouched.
 */
package com.example.crux

import android.content.SharedPreferences
import androidx.compose.runtime.MutableIntState
import androidx.core.content.edit
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

// --- LISTENER POUR LA TAILLE DU PLATEAU ---
class TaillePlateauListener(
    private val prefs: SharedPreferences,
    private val taillePlateau: MutableIntState
) : ValueEventListener {
    override fun onDataChange(snapshot: DataSnapshot) {
        val valeur = snapshot.getValue(Int::class.java)
        if (valeur != null && valeur in TAILLES_PLATEAU) {
            taillePlateau.intValue = valeur
            prefs.edit { putInt("derniere_taille_plateau", valeur) }
        }
    }
    override fun onCancelled(error: DatabaseError) { }

}
