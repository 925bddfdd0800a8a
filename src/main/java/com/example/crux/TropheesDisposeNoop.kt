package com.example.crux

/**
 * Dispose result for effects that register nothing to remove.
 */
class TropheesDisposeNoop : androidx.compose.runtime.DisposableEffectResult { override fun dispose() {} }
