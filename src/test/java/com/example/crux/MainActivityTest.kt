/*
 * Drives MainActivity end to end under Robolectric and checks both the Compose tree and what the
 * app writes to the Firebase database. Each test starts from an emptied database and a seeded
 * random source, so boards and level-1 AI moves are the same on every run. Data is seeded through
 * ecrire or the saved preferences before lancer starts the activity. Full games are played by
 * always clicking the first playable cell. Database deliveries are posted to the main looper, so
 * reads wait for idle and teardown drains the looper after the activity closes.
 */
package com.example.crux

import android.os.Looper
import android.os.Vibrator
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.FirebaseDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * An empty compose rule launches nothing by itself; each test starts MainActivity through
     * lancer once its data is seeded.
     */
    @get:Rule val rule = createEmptyComposeRule()
    private val db = FirebaseDatabase.getInstance()
    /**
     * Robolectric's shadow of this service keeps the last vibration pattern, which the forfeit and
     * competition tests compare with the app's patterns.
     */
    private val vibreur = RuntimeEnvironment.getApplication().getSystemService(Vibrator::class.java)
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("crux", 0)
    private var scenario: ActivityScenario<MainActivity>? = null
    /**
     * A board cell is a node that is enabled, clickable and tagged with a coordinate: a column
     * letter then a row number. A to M covers the widest 13-cell board, for example "B3". Inactive
     * cells and the menu buttons never match.
     */
    private val caseJouable = isEnabled() and hasClickAction() and
        SemanticsMatcher("case") { it.config.getOrNull(SemanticsProperties.TestTag)?.matches(Regex("[A-M]\\d+")) == true }

    @Before
    fun viderLaBase() {
        // Writing null at the root empties the whole tree, so no user, game, suggestion or history
        // entry survives from an earlier test.
        db.getReference("").setValue(null)
        // Seeds the engine's shared random source, which draws boards, game codes and level-1 AI
        // moves, so games replay identically. The competition test's victory relies on this.
        hasard = Random(3)
    }

    @After
    fun fermer() {
        scenario?.close()
        // Runs deliveries still posted to the main looper, so they cannot reach the next test.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun lancer(pseudo: String? = null) {
        // commit writes synchronously, so the pseudo and a current connection time are saved
        // before launch and the app opens straight on the menu. With no pseudo it opens on the
        // login screen.
        if (pseudo != null) prefs.edit().putString("pseudo", pseudo).putLong("date_derniere_connexion", System.currentTimeMillis()).commit()
        scenario = ActivityScenario.launch(MainActivity::class.java)
    }

    private fun ecrire(chemin: String, valeur: Any?) = db.getReference(chemin).setValue(valeur)

    private fun lire(chemin: String): DataSnapshot {
        var snapshot: DataSnapshot? = null
        lireUneFois(db.getReference(chemin)) { snapshot = it }
        // The read callback may be posted to the main thread, so waiting for idle lets it run
        // before the snapshot is returned. If it never ran, the !! throws.
        rule.waitForIdle()
        return snapshot!!
    }

    /**
     * Substring match, so part of a longer label is enough. waitUntil throws if nothing matches
     * within 15 seconds.
     */
    private fun attendre(texte: String) = rule.waitUntil(15_000) { rule.onAllNodesWithText(texte, substring = true).fetchSemanticsNodes().isNotEmpty() }

    // Par l'action du nœud : l'écran de Robolectric est trop petit pour toucher le bas du menu
    private fun cliquer(texte: String) = rule.onNodeWithText(texte).performSemanticsAction(SemanticsActions.OnClick)

    private fun saisir(champ: String, texte: String) = rule.onNodeWithText(champ).performTextInput(texte)

    private fun jouerJusquALaFin() {
        while (true) {
            // Waits for either a cell to play or the end-of-game text. This covers the AI's turn,
            // when no cell is enabled yet.
            rule.waitUntil(15_000) { rule.onAllNodes(caseJouable).fetchSemanticsNodes().isNotEmpty() || rule.onAllNodesWithText("Jeu Terminé", true).fetchSemanticsNodes().isNotEmpty() }
            val cases = rule.onAllNodes(caseJouable)
            // No playable cell left means the game is over, so the loop stops.
            if (cases.fetchSemanticsNodes().isEmpty()) return
            cases[0].performClick()
        }
    }

    private fun historique() = lire("historique").children.map { it.getValue(PartieHistorique::class.java)!! }

    @Test
    fun demarreSurLaConnexion() {
        lancer()
        rule.onNodeWithText("Pseudo unique").assertExists()
    }

    @Test
    fun guideDesRegles() {
        lancer()
        cliquer("Règles du jeu")
        attendre("Compétition amateur : IA niveau 3")
        cliquer("OK")
        rule.onNodeWithText("💡 Guide & Règles").assertDoesNotExist()
    }

    @Test
    fun connexionCreeLeCompteOuRefuse() {
        // An account "bob" already exists with another password.
        ecrire("users/bob", mapOf("motDePasse" to "autre", "enLigne" to false))
        lancer()
        cliquer("🔑 SE CONNECTER (mot de passe)")
        attendre("Choisissez un pseudo.")
        // The pseudo is typed as "Bob" but checked against "bob", so case is ignored when looking
        // up accounts.
        saisir("Pseudo unique", "Bob")
        saisir("Mot de passe", "faux")
        cliquer("🔑 SE CONNECTER (mot de passe)")
        attendre("Mot de passe incorrect pour ce pseudo.")
        // An unknown pseudo creates the account under its lowercase form, marks it online, and
        // opens the menu titled with that form.
        rule.onNodeWithText("Bob").performTextReplacement("Alice")
        cliquer("🔑 SE CONNECTER (mot de passe)")
        attendre("CRUX — alice")
        assertEquals(true, lire("users/alice/enLigne").getValue(Boolean::class.java))
    }

    @Test
    fun sessionSauveeOuvreLeMenuEtGardeLaTaille() {
        // The board size saved on the account is copied into the preferences at login. Choosing
        // another size then updates both places.
        ecrire("users/carol/taillePlateau", 11)
        lancer("carol")
        attendre("CRUX — carol")
        rule.waitUntil { prefs.getInt("derniere_taille_plateau", 0) == 11 }
        cliquer("9")
        assertEquals(9, prefs.getInt("derniere_taille_plateau", 0))
        assertEquals(9, lire("users/carol/taillePlateau").getValue(Int::class.java))
    }

    @Test
    fun recordsSuggestionEtQuitter() {
        // Arguments are player, opponent, player score, opponent score, AI level. Records keep the
        // best score per level, so fred's 30 beats eve's 12.
        ecrire("historique/a", PartieHistorique("eve", nomIA(2), 12, 3, 2))
        ecrire("historique/b", PartieHistorique("fred", nomIA(2), 30, 3, 2))
        lancer("gus")
        cliquer("Records")
        attendre("IA niv. 2 : fred (30)")
        cliquer("Fermer")
        cliquer("Suggestion")
        // Three characters are below the 5-character minimum, so nothing is sent.
        saisir("Votre idée (5 à 500 car.)", "abc")
        cliquer("Envoyer")
        attendre("de 5 à 500 caractères")
        rule.onNodeWithText("abc").performTextReplacement("Un mode à trois")
        cliquer("Envoyer")
        assertEquals("Un mode à trois", lire("suggestions").children.single().child("texte").getValue(String::class.java))
        // Quitting marks the user offline and erases the saved pseudo.
        cliquer("QUITTER")
        assertEquals(false, lire("users/gus/enLigne").getValue(Boolean::class.java))
        assertEquals(null, prefs.getString("pseudo", null))
    }

    @Test
    fun partieSoloJusquAuBoutEtRevue() {
        lancer("hal")
        cliquer("5")
        cliquer("Niv. 1")
        jouerJusquALaFin()
        val partie = historique().single()
        // taille is turned into text so the three values compare as one list.
        assertEquals(listOf("hal", nomIA(1), "5"), listOf(partie.joueur, partie.adversaire, partie.taille.toString()))
        cliquer("🎬 Revoir la partie")
        // The replay starts before the first move. Each ▶ or ◀ moves one step, and ↻ returns to
        // move 0.
        attendre("Coup 0 /")
        cliquer("▶")
        cliquer("▶")
        attendre("Coup 2 / ")
        cliquer("◀")
        attendre("Coup 1 / ")
        cliquer("↻")
        attendre("Coup 0 /")
        cliquer("▼")
        attendre("Jeu Terminé")
    }

    @Test
    fun forfaitEstUneDefaiteEnregistree() {
        lancer("ian")
        cliquer("Niv. 2")
        cliquer("🏳 Abandonner")
        cliquer("Forfait")
        attendre("Défaite")
        // A forfeit at 0–0 still records the AI as winner.
        assertEquals(nomIA(2), historique().single().gagnant)
        // This is the two-buzz pattern of vibrerIAGagne.
        assertEquals(listOf(0L, 600, 250, 900), shadowOf(vibreur).pattern.toList())
    }

    @Test
    fun competitionMonteUneMarcheEtGardeLaSerie() {
        lancer("jo")
        cliquer("5")
        cliquer("Compétition amateur")
        jouerJusquALaFin()
        attendre("Victoire !")
        attendre("Marche 1 / 10")
        // 14 entries is the length of the victory pattern in vibrerShaveAndAHaircut.
        assertEquals(14, shadowOf(vibreur).pattern.size)
        assertEquals(1, lire("users/jo/comp_amateur_score").getValue(Int::class.java))
        cliquer("Recommencer")
        cliquer("🏳 Abandonner")
        cliquer("Forfait")
        // Forfeiting ends the series, which then reports the win count. Restarting begins again at
        // step 0.
        attendre("Fin de la série : 1 victoire(s)")
        cliquer("Recommencer")
        attendre("Marche 0 / 10")
    }

    @Test
    fun hoteVoitLInviteEtSonCoup() {
        lancer("kim")
        cliquer("🌐 Créer une partie en ligne")
        attendre("En attente d'un adversaire")
        val code = lire("parties").children.single().key
        // Writing the guest's pseudo stands for a second player joining under this code.
        ecrire("parties/$code/pseudoInvite", "lea")
        attendre("lea : 0")
        rule.onAllNodes(caseJouable)[0].performClick()
        assertEquals(false, lire("parties/$code/tourJ1").getValue(Boolean::class.java))
        // The guest's move is simulated by writing the last move, then handing the turn back to
        // the host.
        ecrire("parties/$code/dernierCoup", "lea : D1")
        ecrire("parties/$code/tourJ1", true)
        attendre("Dernier coup : lea : D1")
        attendre("À vous")
    }

    @Test
    fun inviteRejointParCodeEtGagneSurForfait() {
        // The game waits under code 4321. Trying 1234 first checks the error for a code with no
        // waiting game.
        ecrire("parties/4321", mapOf("plateau" to genererPlateau(5), "taille" to 5, "tourJ1" to true, "pseudoHote" to "max"))
        lancer("ned")
        saisir("Code à 4 chiffres", "1234")
        cliquer("Rejoindre")
        attendre("Aucune partie en attente sous le code 1234")
        rule.onNodeWithText("1234").performTextReplacement("4321")
        cliquer("Rejoindre")
        attendre("max : 0")
        assertEquals("ned", lire("parties/4321/pseudoInvite").getValue(String::class.java))
        // The host forfeiting makes the guest win.
        ecrire("parties/4321/abandon", 1)
        attendre("Victoire !")
    }

    @Test
    fun historiqueFiltreSurLAdversaire() {
        ecrire("historique/a", PartieHistorique("oli", nomIA(1), 10, 5, 1, 5, 1, "oli"))
        // oli was the opponent here, so the row is shown from his side: pia's 8–3 win reads "3 - 8
        // Défaite".
        ecrire("historique/b", PartieHistorique("pia", "oli", 8, 3, 0, 7, 2, "pia"))
        lancer("oli")
        cliquer("Historique")
        attendre("IA niv. 1 : 10 - 5  Victoire")
        attendre("pia : 3 - 8  Défaite")
        saisir("Filtrer sur le nom de l'adversaire", "pia")
        rule.waitUntil { rule.onAllNodesWithText("IA niv. 1", true).fetchSemanticsNodes().isEmpty() }
        attendre("pia : 3 - 8")
    }

    @Test
    fun tropheesClassentLesTroisMeilleurs() {
        // ben 9, dan 7, ana 5, cyd 2: only the top three get medals, so cyd is never shown.
        for ((nom, score) in listOf("ana" to 5, "ben" to 9, "cyd" to 2, "dan" to 7)) {
            ecrire("users/$nom/comp_amateur_score", score)
            ecrire("historique/$nom", PartieHistorique(nom, nomIA(3), 1, 0, 3, 5, 1, nom))
        }
        lancer("ana")
        cliquer("Trophées")
        attendre("🥇 ben : 9")
        attendre("🥈 dan : 7")
        attendre("🥉 ana : 5")
        rule.onNodeWithText("cyd : 2", true).assertDoesNotExist()
        // ana's step reads 1 / 10 even though her stored score is 5.
        attendre("Marche 1 / 10")
    }
}
