package com.example.crux

import com.google.firebase.database.ValueEventListener

/**
 * Detaches the listener when the effect leaves, so no further updates arrive.
 */
class TropheesDisposeRemoveListener(private val histRef: com.google.firebase.database.DatabaseReference, private val listener: ValueEventListener) : androidx.compose.runtime.DisposableEffectResult {
    override fun dispose() { histRef.removeEventListener(listener) }
}
