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
internal object `ComposableSingletons$MainActivityKt` {
    /**
     * Each val is built once with the object, so every call site gets the same lambda instance and
     * Compose can treat it as unchanged between recompositions.
     */
    internal val `lambda$-302372109`: @Composable () -> Unit = {
        ApplicationCruxPrincipale()
    }
    /**
     * The inner lambda is read only when this content runs, so its place in the object does not
     * matter; the whole app screen is drawn inside MaterialTheme defaults.
     */
    internal val `lambda$-1370019297`: @Composable () -> Unit = {
        MaterialTheme(content = `lambda$-302372109`)
    }
    internal val `lambda$1258094220`: @Composable () -> Unit = {
        Text("Pseudo unique")
    }
    internal val `lambda$314280899`: @Composable () -> Unit = {
        Text("Mot de passe")
    }
    /**
     * The BoxScope receiver lets this text be passed as Box content; the RowScope lambdas fit a
     * Row slot the same way.
     */
    internal val `lambda$1253040357`: @Composable BoxScope.() -> Unit = {
        Text(text = "\uD83D\uDD11 SE CONNECTER (mot de passe)", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold)
    }
    /**
     * Same text and colour as the other "OK" lambda but a separate instance, so editing one leaves
     * the other unchanged.
     */
    internal val `lambda$2131578455`: @Composable RowScope.() -> Unit = {
        Text("OK", color = Color(0xFF5D4037), fontWeight = FontWeight.Bold)
    }
    internal val `lambda$-931091600`: @Composable () -> Unit = {
        Text(text = "\uD83D\uDCA1 Guide & Règles", color = Color(0xFF5D4037), fontSize = 18.sp, fontWeight = FontWeight.ExtraBold)
    }
    /**
     * Hint text drawn in white at 50% opacity.
     */
    internal val `lambda$801792264`: @Composable () -> Unit = {
        Text("Code à 4 chiffres", color = Color.White.copy(alpha = 0.5f))
    }
    internal val `lambda$-136822810`: @Composable () -> Unit = {
        Text("Votre adversaire sera déclaré vainqueur.")
    }
    internal val `lambda$-661628921`: @Composable () -> Unit = {
        Text("Abandonner ?")
    }
    internal val `lambda$-1030107860`: @Composable RowScope.() -> Unit = {
        Text("Rester")
    }
    internal val `lambda$-956895589`: @Composable RowScope.() -> Unit = {
        Text("Forfait")
    }
    internal val `lambda$1696008116`: @Composable () -> Unit = {
        Text("Filtrer sur le nom de l'adversaire")
    }
    internal val `lambda$1461060475`: @Composable BoxScope.() -> Unit = {
        Text(text = "Retour au Menu", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold)
    }
    internal val `lambda$1315466511`: @Composable BoxScope.() -> Unit = {
        Text(text = "Retour au Menu", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold)
    }
    internal val `lambda$-1441747236`: @Composable RowScope.() -> Unit = {
        Text("QUITTER", color = Color.White, fontFamily = FontFamily.SansSerif)
    }
    /**
     * Arrow glyphs use a fixed 24.sp size and an explicit font family, so their size and font do
     * not follow the theme's text style.
     */
    internal val `lambda$-1378666605`: @Composable RowScope.() -> Unit = {
        Text(text = "◀", color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.SansSerif)
    }
    internal val `lambda$1644650314`: @Composable RowScope.() -> Unit = {
        Text(text = "↻", color = Color.Black, fontSize = 24.sp, fontWeight = FontWeight.Black, fontFamily = FontFamily.Serif)
    }
    internal val `lambda$1236626699`: @Composable RowScope.() -> Unit = {
        Text(text = "▼", color = Color.Black, fontSize = 24.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.SansSerif)
    }
    internal val `lambda$828603084`: @Composable RowScope.() -> Unit = {
        Text(text = "▶", color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.SansSerif)
    }
    internal val `lambda$-1031279967`: @Composable () -> Unit = {
        Text(text = " \uD83D\uDD79\uFE0F Jeu Terminé \uD83D\uDD79\uFE0F", modifier = Modifier.fillMaxWidth(), fontSize = 26.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.SansSerif, textAlign = TextAlign.Center)
    }
    internal val `lambda$-793275002`: @Composable RowScope.() -> Unit = {
        Text("Quitter", color = Color.Red, fontWeight = FontWeight.Bold, fontFamily = FontFamily.SansSerif)
    }
    internal val `lambda$222091317`: @Composable RowScope.() -> Unit = {
        Text("Recommencer", color = Color.White, fontWeight = FontWeight.Bold, fontFamily = FontFamily.SansSerif)
    }
    internal val `lambda$388580862`: @Composable BoxScope.() -> Unit = {
        Text(text = "Fermer", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold)
    }
    /**
     * The 5 to 500 limit is only stated in this label; nothing here checks the length.
     */
    internal val `lambda$457408802`: @Composable () -> Unit = {
        Text("Votre idée (5 à 500 car.)")
    }
    internal val `lambda$-469426614`: @Composable BoxScope.() -> Unit = {
        Text(text = "Fermer", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold)
    }
    internal val `lambda$380628781`: @Composable RowScope.() -> Unit = {
        Text("OK", color = Color(0xFF5D4037), fontWeight = FontWeight.Bold)
    }
    internal val `lambda$-1703421516`: @Composable () -> Unit = {
        Text(text = "\uD83D\uDCA1 Guide & Règles", color = Color(0xFF5D4037), fontSize = 18.sp, fontWeight = FontWeight.ExtraBold)
    }
    /**
     * Both history lambdas pass an empty first argument and a callback that does nothing, so any
     * action that calls it has no effect here.
     */
    internal val `lambda$-1465353003`: @Composable () -> Unit = {
        EcranHistoriqueCrux("", "JoueurDemo") { }
    }
    internal val `lambda$-1890223533`: @Composable () -> Unit = {
        EcranHistoriqueCrux("", "JoueurDemo") { }
    }
    /**
     * Shows 24 wins against a maximum of 23, one past the top, with no celebration and enEcran
     * set, inside 12.dp padding anchored top-start.
     */
    internal val `lambda$-33037092`: @Composable () -> Unit = {
        Box(modifier = Modifier.padding(12.dp), contentAlignment = Alignment.TopStart) {
            AnimationEscalierProgressionCrux(nbVictoires = 24, maxVictoires = 23, celebration = false, enEcran = true)
        }
    }
}
