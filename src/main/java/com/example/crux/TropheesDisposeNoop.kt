/*
 * Effect result whose dispose does nothing, for effects with nothing to release.
 */
package com.example.crux

import androidx.compose.runtime.DisposableEffectResult

class TropheesDisposeNoop : DisposableEffectResult { override fun dispose() {} }
