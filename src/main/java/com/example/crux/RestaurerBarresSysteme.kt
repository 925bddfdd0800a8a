package com.example.crux

import android.view.Window

import androidx.compose.runtime.DisposableEffectResult
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

/**
 * DisposableEffectResult qui restaure les barres système (statut + navigation) à la fin de la composition.
 */
internal class RestaurerBarresSysteme(
    private val window: Window?,
) : DisposableEffectResult {
    override fun dispose() {
        // With a null window, the system bars are left as they are.
        if (window != null) {
            val controller = WindowCompat.getInsetsController(window, window.decorView)
            // Shows status and navigation bars together in one call.
            controller.show(WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.navigationBars())
        }
    }
}
