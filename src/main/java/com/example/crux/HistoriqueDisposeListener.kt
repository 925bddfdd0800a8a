/*
 * Detaches listenerHist from dbRef when the Compose effect ends, so history updates stop reaching
 * the state.
 */
package com.example.crux

import androidx.compose.runtime.DisposableEffectResult
import com.google.firebase.database.DatabaseReference

class HistoriqueDisposeListener(
    private val dbRef: DatabaseReference,
    private val listenerHist: HistoriqueListener
) : DisposableEffectResult {
    override fun dispose() { dbRef.removeEventListener(listenerHist) }
}
