/*
 * Sets up the app at launch: installs an App Check provider chosen from the debuggable flag,
 * starts anonymous sign-in when no user is signed in, keeps the screen on, lets content draw
 * behind the system bars, then shows the Compose content.
 */
package com.example.crux

import android.content.pm.ApplicationInfo
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.core.view.WindowCompat
import com.google.firebase.Firebase
import com.google.firebase.appcheck.appCheck
import com.google.firebase.appcheck.debug.DebugAppCheckProviderFactory
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory
import com.google.firebase.auth.FirebaseAuth

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // --- FIREBASE APP CHECK : fournisseur de debug si l'app est débogable ---
        val isDebuggable = (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

        // Installed before the sign-in call below, so the provider is already in place when that
        // request is made.
        Firebase.appCheck.installAppCheckProviderFactory(
            if (isDebuggable) {
                DebugAppCheckProviderFactory.getInstance()
            } else {
                PlayIntegrityAppCheckProviderFactory.getInstance()
            }
        )

        // --- CONNEXION ANONYME ---
        val auth = FirebaseAuth.getInstance()
        if (auth.currentUser == null) {
            // Sign-in is not awaited, so currentUser may still be null when
            // ApplicationCruxPrincipale first composes.
            auth.signInAnonymously()
        }

        // Garde l'écran allumé
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // With false, the window stops padding content for the status and navigation bars, so the
        // composed UI must handle those insets itself.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent(content = ComposableSingletonsMainActivity.contenuPrincipal)
    }
}
