/*
 * Cleans up when a Compose effect leaves the composition. It first detaches the lifecycle
 * observer, then stops and releases the optional media player.
 */
package com.example.crux

import android.media.MediaPlayer

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * DisposableEffectResult qui retire l'observateur de cycle de vie et libère le MediaPlayer.
 */
internal class LibererMediaPlayer(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
    private val mediaPlayer: MediaPlayer?,
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
        try {
            // Stop is called only while the player is playing. Any exception from stop or release
            // is swallowed, so dispose never throws.
            if (mediaPlayer?.isPlaying == true) mediaPlayer.stop()
            mediaPlayer?.release()
        } catch (e: Exception) { /* erreur ignorée */ }
    }
}
