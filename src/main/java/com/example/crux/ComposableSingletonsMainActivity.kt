/*
 * Holds fixed composable lambdas for the app: the root content, dialog titles, button labels,
 * text-field labels, placeholders and preview content. Each value is built once, when the object
 * is first used, and the same lambda instance is then passed wherever it fills a content slot.
 * contenuPrincipal runs applicationCrux inside MaterialTheme, so the root screen is drawn under
 * that theme. The receiver type of each lambda fixes where it can run: BoxScope ones only inside a
 * Box scope, RowScope ones in row slots such as Material3 button content.
 */
package com.example.crux

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Shared composable lambdas used by the screens of MainActivity.kt. */
internal object ComposableSingletonsMainActivity {
    /**
     * Root content with no parameters; it only calls ApplicationCruxPrincipale.
     */
    internal val applicationCrux: @Composable () -> Unit = {
        ApplicationCruxPrincipale()
    }
    /**
     * The lambda reads applicationCrux each time it runs and passes it as MaterialTheme's content.
     */
    internal val contenuPrincipal: @Composable () -> Unit = {
        MaterialTheme(content = applicationCrux)
    }
    internal val labelPseudo: @Composable () -> Unit = {
        Text("Pseudo unique")
    }
    internal val labelMotDePasse: @Composable () -> Unit = {
        Text("Mot de passe")
    }
    /**
     * The BoxScope receiver means this label can only be called from inside a Box scope.
     */
    internal val texteSeConnecter: @Composable BoxScope.() -> Unit = {
        Text(text = "\uD83D\uDD11 SE CONNECTER (mot de passe)", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold)
    }
    /**
     * The RowScope receiver matches a Material3 button's content slot; its colour 0xFF5D4037
     * matches the guide title below.
     */
    internal val texteOkGuideConnexion: @Composable RowScope.() -> Unit = {
        Text("OK", color = Color(0xFF5D4037), fontWeight = FontWeight.Bold)
    }
    internal val titreGuideConnexion: @Composable () -> Unit = {
        Text(text = "\uD83D\uDCA1 Guide & Règles", color = Color(0xFF5D4037), fontSize = 18.sp, fontWeight = FontWeight.ExtraBold)
    }
    /**
     * Shown as half-transparent white; this text does not check that the input has four digits.
     */
    internal val placeholderCode: @Composable () -> Unit = {
        Text("Code à 4 chiffres", color = Color.White.copy(alpha = 0.5f))
    }
    /**
     * Confirmation text for the abandon dialog; the titre and the two RowScope button labels
     * follow.
     */
    internal val texteConfirmationAbandon: @Composable () -> Unit = {
        Text("Votre adversaire sera déclaré vainqueur.")
    }
    internal val titreAbandon: @Composable () -> Unit = {
        Text("Abandonner ?")
    }
    internal val texteRester: @Composable RowScope.() -> Unit = {
        Text("Rester")
    }
    internal val texteForfait: @Composable RowScope.() -> Unit = {
        Text("Forfait")
    }
    internal val labelFiltreAdversaire: @Composable () -> Unit = {
        Text("Filtrer sur le nom de l'adversaire")
    }
    /**
     * Same content as texteRetourMenuTrophees, but the two are separate instances, so editing one
     * leaves the other screen unchanged.
     */
    internal val texteRetourMenuHistorique: @Composable BoxScope.() -> Unit = {
        Text(text = "Retour au Menu", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold)
    }
    internal val texteRetourMenuTrophees: @Composable BoxScope.() -> Unit = {
        Text(text = "Retour au Menu", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold)
    }
    internal val texteQuitter: @Composable RowScope.() -> Unit = {
        Text("QUITTER", color = Color.White, fontFamily = FontFamily.SansSerif)
    }
    /**
     * The four RowScope symbols (previous, restart, close, next) differ only in colour, weight and
     * font family.
     */
    internal val texteCoupPrecedent: @Composable RowScope.() -> Unit = {
        Text(text = "◀", color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.SansSerif)
    }
    internal val texteRevoirDebut: @Composable RowScope.() -> Unit = {
        Text(text = "↻", color = Color.Black, fontSize = 24.sp, fontWeight = FontWeight.Black, fontFamily = FontFamily.Serif)
    }
    internal val texteFermerRevue: @Composable RowScope.() -> Unit = {
        Text(text = "▼", color = Color.Black, fontSize = 24.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.SansSerif)
    }
    internal val texteCoupSuivant: @Composable RowScope.() -> Unit = {
        Text(text = "▶", color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.SansSerif)
    }
    /**
     * fillMaxWidth gives the Text the full width, and TextAlign.Center centres the title within
     * it; without the full width, the Text would only be as wide as its content.
     */
    internal val titreJeuTermine: @Composable () -> Unit = {
        Text(text = " \uD83D\uDD79\uFE0F Jeu Terminé \uD83D\uDD79\uFE0F", modifier = Modifier.fillMaxWidth(), fontSize = 26.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.SansSerif, textAlign = TextAlign.Center)
    }
    internal val texteQuitterPartie: @Composable RowScope.() -> Unit = {
        Text("Quitter", color = Color.Red, fontWeight = FontWeight.Bold, fontFamily = FontFamily.SansSerif)
    }
    internal val texteRecommencer: @Composable RowScope.() -> Unit = {
        Text("Recommencer", color = Color.White, fontWeight = FontWeight.Bold, fontFamily = FontFamily.SansSerif)
    }
    internal val texteFermerRecords: @Composable BoxScope.() -> Unit = {
        Text(text = "Fermer", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold)
    }
    /**
     * The 5-to-500 range appears only in the label text; nothing here limits the input length.
     */
    internal val labelIdee: @Composable () -> Unit = {
        Text("Votre idée (5 à 500 car.)")
    }
    internal val texteFermerSuggestion: @Composable BoxScope.() -> Unit = {
        Text(text = "Fermer", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold)
    }
    /**
     * Repeats the connection guide's OK label and title for the menu guide, kept as separate
     * fields.
     */
    internal val texteOkGuideMenu: @Composable RowScope.() -> Unit = {
        Text("OK", color = Color(0xFF5D4037), fontWeight = FontWeight.Bold)
    }
    internal val titreGuideMenu: @Composable () -> Unit = {
        Text(text = "\uD83D\uDCA1 Guide & Règles", color = Color(0xFF5D4037), fontSize = 18.sp, fontWeight = FontWeight.ExtraBold)
    }
    /**
     * Preview content: the history screen with a fixed demo player name and an empty trailing
     * lambda that does nothing when called.
     */
    internal val apercuHistorique1: @Composable () -> Unit = {
        EcranHistoriqueCrux("", "JoueurDemo") { }
    }
    internal val apercuHistorique2: @Composable () -> Unit = {
        EcranHistoriqueCrux("", "JoueurDemo") { }
    }
    /**
     * The 12dp padding and TopStart alignment put the staircase animation in the top-left corner
     * with a margin; all four arguments are fixed.
     */
    internal val apercuEscalier: @Composable () -> Unit = {
        Box(modifier = Modifier.padding(12.dp), contentAlignment = Alignment.TopStart) {
            AnimationEscalierProgressionCrux(nbVictoires = 24, maxVictoires = 23, celebration = false, enEcran = true)
        }
    }
}
