package com.example.crux

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.crux.ComposableSingletonsMainActivity as Textes
import com.google.firebase.database.FirebaseDatabase

@Composable
fun EcranHistoriqueCrux(monPseudo: String, pseudoAffiche: String, retourMenu: () -> Unit) {
    val listeParties = remember { mutableStateListOf<PartieHistorique>() }
    val estEnTrainDeCharger = remember { mutableStateOf(monPseudo.isNotBlank()) }
    var filtre by remember { mutableStateOf("") }
    DisposableEffect(monPseudo) {
        if (monPseudo.isBlank()) HistoriqueDisposeNoop() else {
            val dbRef = FirebaseDatabase.getInstance().getReference("historique")
            val listenerHist = HistoriqueListener(listeParties, monPseudo, estEnTrainDeCharger)
            dbRef.addValueEventListener(listenerHist)
            HistoriqueDisposeListener(dbRef, listenerHist)
        }
    }
    Column(Modifier.fillMaxSize().padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("📜 Historique de $pseudoAffiche", fontSize = 22.sp, fontWeight = FontWeight.Bold)
        OutlinedTextField(filtre, { filtre = it }, label = Textes.labelFiltreAdversaire, singleLine = true)
        if (estEnTrainDeCharger.value) Text("Chargement...")
        // Du point de vue du joueur, qu'il ait été enregistré comme joueur ou comme adversaire
        val parties = listeParties.sortedByDescending { it.date }.map { p ->
            if (p.joueur == monPseudo) p else p.copy(joueur = p.adversaire, adversaire = p.joueur, scoreJoueur = p.scoreAdversaire, scoreAdversaire = p.scoreJoueur)
        }.filter { it.adversaire.contains(filtre.trim(), ignoreCase = true) }
        LazyColumn(Modifier.weight(1f)) {
            items(parties) { p ->
                val resultat = when (p.gagnant) { monPseudo -> "Victoire"; "" -> "Égalité"; else -> "Défaite" }
                Text("${p.adversaire} : ${p.scoreJoueur} - ${p.scoreAdversaire}  $resultat (${p.taille}×${p.taille})", Modifier.padding(4.dp))
            }
        }
        BoutonBoite(retourMenu, Textes.texteRetourMenuHistorique)
    }
}

/** Escalier de maxVictoires marches dont nbVictoires atteintes ; la marche atteinte saute quand celebration. */
@Composable
fun AnimationEscalierProgressionCrux(nbVictoires: Int, maxVictoires: Int, celebration: Boolean, enEcran: Boolean) {
    val atteintes = nbVictoires.coerceIn(0, maxVictoires)
    val saut = remember { Animatable(0f) }
    LaunchedEffect(celebration, atteintes) {
        if (celebration && enEcran) {
            saut.animateTo(12f)
            saut.animateTo(0f)
        }
    }
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text("Marche $atteintes / $maxVictoires", fontWeight = FontWeight.Bold)
        Row(verticalAlignment = Alignment.Bottom) {
            for (marche in 1..maxVictoires) Column(Modifier.padding(1.dp)) {
                Column(Modifier.width(10.dp).height((4 * marche).dp + if (marche == atteintes) saut.value.dp else 0.dp)
                    .background(if (marche <= atteintes) Color(0xFFFFC107) else Color.LightGray)) {}
            }
        }
    }
}

@Composable
fun EcranTropheesCrux(pseudo: String, retourMenu: () -> Unit) {
    val listeToutesParties = remember { mutableStateListOf<PartieHistorique>() }
    val estEnTrainDeCharger = remember { mutableStateOf(pseudo.isNotBlank()) }
    val topAmateurComp = remember { mutableStateListOf<Pair<String, Int>>() }
    val topProComp = remember { mutableStateListOf<Pair<String, Int>>() }
    DisposableEffect(pseudo) {
        if (pseudo.isBlank()) TropheesDisposeNoop() else {
            val db = FirebaseDatabase.getInstance()
            val histRef = db.getReference("historique")
            val listener = TropheesListener(listeToutesParties, estEnTrainDeCharger, db.getReference("users"), topAmateurComp, topProComp)
            histRef.addValueEventListener(listener)
            TropheesDisposeRemoveListener(histRef, listener)
        }
    }
    Column(Modifier.fillMaxSize().padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("🏆 Trophées", fontSize = 22.sp, fontWeight = FontWeight.Bold)
        if (estEnTrainDeCharger.value) Text("Chargement...")
        for ((titre, top) in listOf("Compétition amateur" to topAmateurComp, "Compétition pro" to topProComp)) {
            Text(titre, fontWeight = FontWeight.Bold)
            top.sortedWith(TropheeComparator()).forEachIndexed { i, (nom, score) -> Text("${"🥇🥈🥉".substring(2 * i, 2 * i + 2)} $nom : $score") }
        }
        Text("Vos victoires")
        AnimationEscalierProgressionCrux(listeToutesParties.count { it.gagnant == pseudo }, MARCHES_COMPETITION, false, true)
        BoutonBoite(retourMenu, Textes.texteRetourMenuTrophees)
    }
}
