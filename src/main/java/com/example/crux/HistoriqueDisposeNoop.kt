/*
 * Effect disposal whose dispose does nothing, so no listener is removed.
 */
package com.example.crux

import androidx.compose.runtime.DisposableEffectResult

class HistoriqueDisposeNoop : DisposableEffectResult {
    override fun dispose() {}
}
