/*
 * Detaches the three game listeners when the effect is disposed, so none of them fires after
 * composition ends.
 */
package com.example.crux

import androidx.compose.runtime.DisposableEffectResult

import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener

/**
 * DisposableEffectResult qui retire les listeners Firebase à la fin de la composition.
 */
internal class RetraitEcouteursPartie(
    private val dbRef: DatabaseReference,
    private val listenerJeu: ValueEventListener,
    private val listenerFin: ValueEventListener,
    private val listenerAbandon: ValueEventListener,
) : DisposableEffectResult {
    override fun dispose() {
        dbRef.removeEventListener(listenerJeu)
        // Each listener is removed from the same child reference it listens on.
        dbRef.child("fin").removeEventListener(listenerFin)
        dbRef.child("abandon").removeEventListener(listenerAbandon)
    }
}
