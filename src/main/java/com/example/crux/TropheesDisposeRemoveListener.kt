/*
 * Detaches the given listener from the history reference when the effect is disposed, so later
 * database changes no longer reach it.
 */
package com.example.crux

import androidx.compose.runtime.DisposableEffectResult
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener

class TropheesDisposeRemoveListener(private val histRef: DatabaseReference, private val listener: ValueEventListener) : DisposableEffectResult {
    override fun dispose() { histRef.removeEventListener(listener) }
}
