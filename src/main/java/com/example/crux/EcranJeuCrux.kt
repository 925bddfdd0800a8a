package com.example.crux

import android.app.Activity
import android.media.MediaPlayer
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.example.crux.ComposableSingletonsMainActivity as Textes
import com.google.firebase.database.FirebaseDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.sign

/** Une partie contre l'IA (codePartie vide), en compétition ("amateur", "pro") ou en ligne sous codePartie. */
data class ParametresPartie(val niveauIA: Int = 0, val competition: String = "", val codePartie: String = "", val estJoueurInvite: Boolean = false)

const val MARCHES_COMPETITION = 10
val NIVEAUX_COMPETITION = mapOf("amateur" to 3, "pro" to 5)

@Composable
fun EcranJeuCrux(pseudo: String, taille: Int, parametres: ParametresPartie, retourMenu: () -> Unit) {
    val (niveauIA, competition, codePartie, estJoueurInvite) = parametres
    val vsIA = codePartie.isEmpty()
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val db = FirebaseDatabase.getInstance()
    val partieRef = remember { db.getReference("parties/$codePartie") }
    var victoires by remember { mutableIntStateOf(0) }
    var numeroPartie by remember { mutableIntStateOf(0) }

    DisposableEffect(Unit) {
        val mediaPlayer = MediaPlayer.create(context, R.raw.musique_fond)?.apply { isLooping = true; start() }
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_PAUSE) mediaPlayer?.pause() else if (event == Lifecycle.Event.ON_RESUME) mediaPlayer?.start()
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        LibererMediaPlayer(lifecycleOwner, observer, mediaPlayer)
    }
    val window = (context as? Activity)?.window
    DisposableEffect(Unit) {
        window?.let { WindowCompat.getInsetsController(it, it.decorView).hide(WindowInsetsCompat.Type.systemBars()) }
        RestaurerBarresSysteme(window)
    }

    key(numeroPartie) {
        val plateauState = remember { mutableStateOf(if (vsIA) genererPlateau(taille) else emptyList()) }
        val plateauInitial = remember { mutableStateOf(plateauState.value) }
        val tourJ1 = remember { mutableStateOf(true) }
        val lignePivot = remember { mutableIntStateOf(taille / 2) }
        val colonnePivot = remember { mutableIntStateOf(taille / 2) }
        val scoreJ1 = remember { mutableIntStateOf(0) }
        val scoreJ2 = remember { mutableIntStateOf(0) }
        val taillePlateauReseau = remember { mutableIntStateOf(taille) }
        val pseudoAdversaireReseau = remember { mutableStateOf(if (vsIA) nomIA(niveauIA) else "En attente...") }
        val dernierCoupTexte = remember { mutableStateOf("") }
        val historiqueCoupsMatch = remember { mutableStateListOf<CoupMatchDetail>() }
        val finDePartie = remember { mutableStateOf(false) }
        val joueurQuiAAbandonne = remember { mutableIntStateOf(0) }
        val profondeurActuelleIA = remember { mutableIntStateOf(0) }
        val sauvegardee = remember { mutableStateOf(false) }
        var confirmerAbandon by remember { mutableStateOf(false) }
        var revoir by remember { mutableStateOf(false) }
        val monNumero = if (estJoueurInvite) 2 else 1
        val (monScore, sonScore) = if (estJoueurInvite) scoreJ2 to scoreJ1 else scoreJ1 to scoreJ2

        // 1 gagné, -1 perdu, 0 égalité ; un forfait perd quels que soient les scores
        fun resultat() = when (joueurQuiAAbandonne.intValue) {
            monNumero -> -1
            3 - monNumero -> 1
            else -> (monScore.intValue - sonScore.intValue).sign
        }

        // Une partie en ligne est enregistrée une seule fois, par l'hôte, avec l'invité pour adversaire.
        fun sauvegarderMatchHistorique() {
            if (sauvegardee.value || estJoueurInvite) return
            sauvegardee.value = true
            val adversaire = pseudoAdversaireReseau.value
            val gagnant = when (resultat()) { 1 -> pseudo; -1 -> adversaire; else -> "" }
            db.getReference("historique").push().setValue(PartieHistorique(pseudo, adversaire, scoreJ1.intValue, scoreJ2.intValue,
                if (vsIA) niveauIA else 0, taillePlateauReseau.intValue, System.currentTimeMillis(), gagnant))
        }

        fun jouer(case: CaseAction) {
            val j1 = tourJ1.value
            val (s1, s2) = appliquerCoup(case, scoreJ1.intValue, scoreJ2.intValue, j1)
            scoreJ1.intValue = s1
            scoreJ2.intValue = s2
            plateauState.value = desactiver(plateauState.value, case)
            lignePivot.intValue = case.ligne
            colonnePivot.intValue = case.colonne
            tourJ1.value = !j1
            val coord = coordonnees(case.ligne, case.colonne)
            historiqueCoupsMatch.add(CoupMatchDetail(if (j1 != estJoueurInvite) pseudo else "ADVERSAIRE", coord, monScore.intValue, sonScore.intValue, case.ligne, case.colonne))
            val fin = coupsLegaux(plateauState.value, case.ligne, case.colonne, !j1).isEmpty()
            if (!vsIA) {
                partieRef.child("plateau").setValue(plateauState.value)
                partieRef.child("scoreJ1").setValue(scoreJ1.intValue)
                partieRef.child("scoreJ2").setValue(scoreJ2.intValue)
                partieRef.child("lignePivot").setValue(case.ligne)
                partieRef.child("colonnePivot").setValue(case.colonne)
                partieRef.child("dernierCoup").setValue("$pseudo : $coord")
                partieRef.child("tourJ1").setValue(!j1)
                if (fin) partieRef.child("fin").setValue(true)
            }
            if (fin) finDePartie.value = true
        }

        if (!vsIA) DisposableEffect(Unit) {
            val listenerJeu = MoteurJeuListener(taille, estJoueurInvite, false, pseudo, historiqueCoupsMatch, tourJ1, lignePivot, colonnePivot,
                scoreJ1, scoreJ2, taillePlateauReseau, pseudoAdversaireReseau, dernierCoupTexte, plateauState, plateauInitial)
            val listenerFin = MoteurFinListener(finDePartie)
            val listenerAbandon = MoteurAbandonListener(::sauvegarderMatchHistorique, joueurQuiAAbandonne, finDePartie)
            partieRef.addValueEventListener(listenerJeu)
            partieRef.child("fin").addValueEventListener(listenerFin)
            partieRef.child("abandon").addValueEventListener(listenerAbandon)
            RetraitEcouteursPartie(partieRef, listenerJeu, listenerFin, listenerAbandon)
        }

        LaunchedEffect(tourJ1.value, finDePartie.value) {
            if (vsIA && !tourJ1.value && !finDePartie.value) {
                jouer(withContext(Dispatchers.Default) { coupIA(niveauIA, plateauState.value, colonnePivot.intValue, scoreJ1, scoreJ2, profondeurActuelleIA, this) })
            }
        }

        LaunchedEffect(finDePartie.value) {
            if (!finDePartie.value) return@LaunchedEffect
            sauvegarderMatchHistorique()
            if (competition.isNotEmpty() && resultat() > 0) {
                val v = ++victoires
                val ref = db.getReference("users/$pseudo/comp_${competition}_score")
                lireUneFois(ref) { if ((it.getValue(Int::class.java) ?: 0) < v) ref.setValue(v) }
            }
            VibrationFinDePartie(monNumero, estJoueurInvite, resultat() > 0, context, finDePartie, joueurQuiAAbandonne, scoreJ1, scoreJ2)()
        }

        val adversaire = pseudoAdversaireReseau.value
        if (revoir) RevoirPartie(plateauInitial.value, historiqueCoupsMatch, taillePlateauReseau.intValue) { revoir = false }
        else Column(Modifier.fillMaxSize().padding(8.dp), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(8.dp)) {
            if (!vsIA) Text("Partie en ligne : $codePartie")
            if (competition.isNotEmpty()) AnimationEscalierProgressionCrux(victoires, MARCHES_COMPETITION, finDePartie.value && resultat() > 0, true)
            Text("$pseudo : ${monScore.intValue}   —   $adversaire : ${sonScore.intValue}", fontWeight = FontWeight.Bold)
            val monTour = tourJ1.value != estJoueurInvite
            val attente = !vsIA && adversaire == "En attente..."
            Text(when {
                finDePartie.value -> "Partie terminée"
                attente -> "En attente d'un adversaire..."
                monTour -> "À vous : une case de la ${if (tourJ1.value) "ligne" else "colonne"} du pivot ◆"
                niveauIA == 5 -> "$adversaire réfléchit (profondeur ${profondeurActuelleIA.intValue})"
                else -> "Au tour de $adversaire"
            })
            if (dernierCoupTexte.value.isNotEmpty()) Text("Dernier coup : ${dernierCoupTexte.value}")
            val jouables = if (monTour && !attente && !finDePartie.value) coupsLegaux(plateauState.value, lignePivot.intValue, colonnePivot.intValue, tourJ1.value) else emptyList()
            PlateauCrux(plateauState.value, taillePlateauReseau.intValue, lignePivot.intValue, colonnePivot.intValue, jouables, ::jouer)
            Button({ confirmerAbandon = true }, enabled = !finDePartie.value) { Text("🏳 Abandonner") }
        }

        if (finDePartie.value && !revoir) AlertDialog(
            onDismissRequest = {}, title = Textes.titreJeuTermine,
            text = {
                Column {
                    Text("${listOf("Défaite", "Égalité", "Victoire !")[resultat() + 1]}  ${monScore.intValue} - ${sonScore.intValue}", fontSize = 20.sp)
                    if (competition.isNotEmpty()) Text(if (resultat() < 0) "Fin de la série : $victoires victoire(s)" else "Série en cours : $victoires victoire(s)")
                    TextButton({ revoir = true }) { Text("🎬 Revoir la partie") }
                }
            },
            confirmButton = {
                if (vsIA) Button({ if (resultat() < 0) victoires = 0; numeroPartie++ }, content = Textes.texteRecommencer)
            },
            dismissButton = { TextButton(retourMenu, content = Textes.texteQuitterPartie) }
        )

        if (confirmerAbandon) AlertDialog(
            onDismissRequest = { confirmerAbandon = false }, title = Textes.titreAbandon, text = Textes.texteConfirmationAbandon,
            confirmButton = {
                TextButton({
                    confirmerAbandon = false
                    if (vsIA) {
                        joueurQuiAAbandonne.intValue = monNumero
                        finDePartie.value = true
                    } else partieRef.child("abandon").setValue(monNumero)
                }, content = Textes.texteForfait)
            },
            dismissButton = { TextButton({ confirmerAbandon = false }, content = Textes.texteRester) }
        )
    }
}

/** Le plateau ; seules les cases de jouables réagissent au toucher. */
@Composable
private fun PlateauCrux(plateau: List<CaseAction>, taille: Int, lignePivot: Int, colonnePivot: Int, jouables: List<CaseAction>, jouer: (CaseAction) -> Unit) =
    Column(Modifier.fillMaxWidth().aspectRatio(1f)) {
        for (l in 0 until taille) Row(Modifier.weight(1f)) {
            for (c in 0 until taille) {
                val case = plateau.find { it.ligne == l && it.colonne == c }
                val pivot = l == lignePivot && c == colonnePivot
                Box(
                    Modifier.weight(1f).fillMaxHeight().padding(1.dp).background(when {
                        pivot -> Color(0xFFFFC107)
                        case?.estActive != true -> Color.DarkGray
                        case in jouables -> Color(0xFF81C784)
                        else -> Color(0xFFD7CCC8)
                    }).clickable(enabled = case in jouables) { jouer(case!!) }.testTag(coordonnees(l, c)),
                    contentAlignment = Alignment.Center
                ) {
                    if (pivot) Text("◆") else if (case?.estActive == true) Text(case.typeAction + if (case.valeur != 0) case.valeur else "", fontSize = (120 / taille).sp)
                }
            }
        }
    }

/** Revoit la partie coup par coup depuis son premier plateau. */
@Composable
private fun RevoirPartie(plateauInitial: List<CaseAction>, coups: List<CoupMatchDetail>, taille: Int, fermer: () -> Unit) {
    var etape by remember { mutableIntStateOf(0) }
    val joues = coups.take(etape)
    val dernier = joues.lastOrNull()
    val plateau = plateauInitial.map { c -> if (joues.any { it.ligne == c.ligne && it.colonne == c.colonne }) c.copy(estActive = false) else c }
    val sombre = ButtonDefaults.buttonColors(couleurBrune)
    val clair = ButtonDefaults.buttonColors(Color(0xFFFFC107))
    Column(Modifier.fillMaxSize().padding(8.dp), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("Coup $etape / ${coups.size}" + (dernier?.run { " : $auteur $jetonJoue ($scoreMoiApres - $scoreAdvApres)" } ?: ""))
        PlateauCrux(plateau, taille, dernier?.ligne ?: (taille / 2), dernier?.colonne ?: (taille / 2), emptyList()) {}
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Button({ if (etape > 0) etape-- }, colors = sombre, content = Textes.texteCoupPrecedent)
            Button({ etape = 0 }, colors = clair, content = Textes.texteRevoirDebut)
            Button(fermer, colors = clair, content = Textes.texteFermerRevue)
            Button({ if (etape < coups.size) etape++ }, colors = sombre, content = Textes.texteCoupSuivant)
        }
    }
}
