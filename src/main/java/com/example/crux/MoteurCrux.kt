package com.example.crux

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.CoroutineScope
import kotlin.random.Random

// --- MOTEUR DU JEU : règles, coups de l'IA, historique ---

/** Tirages du plateau, des codes de partie et de l'IA de niveau 1. */
internal var hasard: Random = Random.Default

data class PartieHistorique(
    val joueur: String = "",
    val adversaire: String = "",
    val scoreJoueur: Int = 0,
    val scoreAdversaire: Int = 0,
    val niveauIA: Int = 0,
    val taille: Int = 0,
    val date: Long = 0L,
    // Pseudo du vainqueur, vide pour une égalité (un forfait perd quels que soient les scores)
    val gagnant: String = ""
)

fun nomIA(niveau: Int) = "IA niv. $niveau"

fun estAdversaireIA(nom: String) = Regex("IA niv\\. [1-5]").matches(nom)

/** Coordonnées affichées d'une case : la lettre de la colonne puis le numéro de la ligne, ex. "B3". */
fun coordonnees(ligne: Int, colonne: Int) = "${'A' + colonne}${ligne + 1}"

private val actions = listOf("+", "-", "x", "/")

/** Tailles de plateau proposées au menu et seules retenues depuis la base. */
val TAILLES_PLATEAU = listOf(5, 7, 9, 11, 13)

/** Plateau aléatoire ; la case centrale porte le pivot et commence inactive. */
fun genererPlateau(taille: Int) = List(taille * taille) { i ->
    val (l, c) = i / taille to i % taille
    val type = if (hasard.nextInt(10) == 0) listOf("0", "↔").random(hasard) else actions.random(hasard)
    CaseAction(l, c, type, if (type in actions) hasard.nextInt(1, 10) else 0, l != taille / 2 || c != taille / 2)
}

/** Cases jouables : la ligne du pivot pour J1, sa colonne pour J2. */
fun coupsLegaux(plateau: List<CaseAction>, lignePivot: Int, colonnePivot: Int, tourJ1: Boolean) =
    plateau.filter { it.estActive && if (tourJ1) it.ligne == lignePivot else it.colonne == colonnePivot }

/** Scores (joueur qui joue, adversaire) après le coup ; un score sous 0 devient 0. */
fun appliquerAction(case: CaseAction, sMoi: Int, sAdv: Int): Pair<Int, Int> {
    var moi = sMoi
    var adv = sAdv
    when (case.typeAction) {
        "+" -> moi += case.valeur
        "-" -> moi -= case.valeur
        "x" -> moi *= case.valeur
        "/" -> if (case.valeur != 0) moi /= case.valeur
        "0" -> adv = 0
        "↔" -> { moi = sAdv; adv = sMoi }
    }
    return moi.coerceAtLeast(0) to adv.coerceAtLeast(0)
}

/** Scores (J1, J2) après le coup du joueur au trait. */
fun appliquerCoup(case: CaseAction, sJ1: Int, sJ2: Int, tourJ1: Boolean) =
    if (tourJ1) appliquerAction(case, sJ1, sJ2) else appliquerAction(case, sJ2, sJ1).let { (j2, j1) -> j1 to j2 }

fun desactiver(plateau: List<CaseAction>, case: CaseAction) =
    plateau.map { if (it.ligne == case.ligne && it.colonne == case.colonne) it.copy(estActive = false) else it }

/** Valeur immédiate d'un coup de l'IA (J2) : son score moins celui de J1 après le coup. */
fun calculerValeurCoup(case: CaseAction, scoreJ1: Int, scoreJ2: Int) =
    appliquerCoup(case, scoreJ1, scoreJ2, false).let { (j1, j2) -> j2 - j1 }

/**
 * Minimax depuis la position où le dernier coup a mené le pivot en (ligne, colonne), sur
 * profondeur coups, évaluée sJ2 - sJ1 ; null dès que l'horloge dépasse deadlineMs.
 */
fun simulerMoteurUniqueCrux(
    profondeur: Int, estTourIA: Boolean, sJ1: Int, sJ2: Int, ligne: Int, colonne: Int,
    plateauSimule: List<CaseAction>, deadlineMs: Long
): Int? {
    if (System.currentTimeMillis() > deadlineMs) return null
    val coups = coupsLegaux(plateauSimule, ligne, colonne, !estTourIA)
    if (profondeur <= 0 || coups.isEmpty()) return sJ2 - sJ1
    var meilleur = if (estTourIA) Int.MIN_VALUE else Int.MAX_VALUE
    for (c in coups) {
        val (j1, j2) = appliquerCoup(c, sJ1, sJ2, !estTourIA)
        val eval = simulerMoteurUniqueCrux(profondeur - 1, !estTourIA, j1, j2, c.ligne, c.colonne, desactiver(plateauSimule, c), deadlineMs) ?: return null
        meilleur = if (estTourIA) maxOf(meilleur, eval) else minOf(meilleur, eval)
    }
    return meilleur
}

/** Coup de l'IA (J2) : 1 au hasard, 2 la meilleure valeur immédiate, 3 et 4 une recherche fixe, 5 MeilleurCoupNiv5. */
suspend fun coupIA(
    niveau: Int, plateau: List<CaseAction>, colonnePivot: Int, scoreJ1: MutableIntState, scoreJ2: MutableIntState,
    profondeurActuelleIA: MutableIntState, scope: CoroutineScope
): CaseAction {
    val legaux = coupsLegaux(plateau, 0, colonnePivot, false)
    return when (niveau) {
        1 -> legaux.random(hasard)
        2 -> legaux.maxBy { calculerValeurCoup(it, scoreJ1.intValue, scoreJ2.intValue) }
        3, 4 -> legaux.maxBy { c ->
            val (j1, j2) = appliquerCoup(c, scoreJ1.intValue, scoreJ2.intValue, false)
            simulerMoteurUniqueCrux(if (niveau == 3) 1 else 3, false, j1, j2, c.ligne, c.colonne, desactiver(plateau, c), Long.MAX_VALUE)!!
        }
        else -> MeilleurCoupNiv5(legaux, plateau.count { it.estActive }, System.currentTimeMillis() + 3000, plateau, scoreJ1, scoreJ2, profondeurActuelleIA)(scope)
    }
}

// --- VIBRATIONS DE FIN DE PARTIE ---
private fun vibrer(context: Context, rythme: LongArray) {
    @Suppress("DEPRECATION")
    (context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator)?.vibrate(VibrationEffect.createWaveform(rythme, -1))
}

/** « Shave and a haircut, two bits » : la victoire. */
fun vibrerShaveAndAHaircut(context: Context) = vibrer(context, longArrayOf(0, 120, 180, 60, 60, 60, 60, 120, 180, 120, 420, 120, 180, 120))

/** Deux longues vibrations : l'IA (ou l'adversaire) a gagné. */
fun vibrerIAGagne(context: Context) = vibrer(context, longArrayOf(0, 600, 250, 900))
