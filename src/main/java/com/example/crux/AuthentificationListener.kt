/*
 * Handles the read of one user's record during login, first making sure a Firebase user exists by
 * signing in anonymously when there is none. A missing record is created for the new pseudo. An
 * existing record is checked against this device's key and the password hash. Login is refused
 * while the account counts as online on another device within limiteJours days. On success, the
 * record is marked online, the pseudo and time go into sessionPrefs, and the Compose states switch
 * to the "menu" screen; every failure only sets messageErreurConnexion.
 */
package com.example.crux

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import androidx.core.content.edit
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener

// --- LISTENER POUR L'AUTHENTIFICATION ---
class AuthentificationListener(
    private val limiteJours: Int,
    private val cleAppareilHachee: String,
    private val modeRapide: Boolean,
    private val mdpHache: String,
    private val dbRef: DatabaseReference,
    private val sessionPrefs: SharedPreferences,
    private val pseudoLower: String,
    private val pseudoConnecte: MutableState<String>,
    private val messageErreurConnexion: MutableState<String>,
    private val ecranActuel: MutableState<String>
) : ValueEventListener {
    override fun onDataChange(snapshot: DataSnapshot) {
        // The lambda captures the snapshot and runs only once a uid is known, so the existing-user
        // path and the anonymous sign-in path share the same checks.
        val logiquePosteConnexion = { uidCourant: String ->
            if (snapshot.exists()) {
                val enLigne = snapshot.child("enLigne").getValue(Boolean::class.java) ?: false
                val derniereActivite = snapshot.child("dernièreActivité").getValue(Long::class.java) ?: 0L

                // Integer division truncates, e.g. 47 hours elapsed gives 1 day; with no stored
                // date the result is huge, but the next line ignores it.
                val joursDepuisDerniereActivite = (System.currentTimeMillis() - derniereActivite) / (1000 * 60 * 60 * 24)
                // Sans date d'activité connue, le compte reste considéré en ligne
                val estVraimentEnLigne = enLigne && (derniereActivite <= 0 || joursDepuisDerniereActivite < limiteJours)

                val cleStockee = snapshot.child("cleAppareil").getValue(String::class.java) ?: ""

                // Another device blocks the login only while the account counts as online, so a
                // stale online flag (limiteJours days or more) lets any device reach the password
                // checks.
                if (estVraimentEnLigne && cleStockee != cleAppareilHachee) {
                    messageErreurConnexion.value = "Compte connecté sur un autre appareil.\nVous devez attendre sa déconnexion pour vous connecter sur cet appareil."
                } else {
                    val mdpStocke = snapshot.child("motDePasse").getValue(String::class.java) ?: ""

                    // Quick mode carries no password, so it succeeds only on the device whose key
                    // is already stored.
                    if (modeRapide) {
                        if (cleStockee == cleAppareilHachee) {
                            validerSession(uidCourant)
                        } else {
                            messageErreurConnexion.value = "Ce pseudo est lié à un autre appareil.\nUtilisez votre mot de passe pour le lier à celui-ci."
                        }
                    } else {
                        // A matching password rebinds the account to this device by overwriting
                        // cleAppareil before the session opens.
                        if (mdpStocke.isNotEmpty() && mdpStocke == mdpHache) {
                            dbRef.child("cleAppareil").setValue(cleAppareilHachee)
                            validerSession(uidCourant)
                        } else if (mdpStocke.isEmpty() && cleStockee == cleAppareilHachee) {
                            dbRef.child("motDePasse").setValue(mdpHache)
                            validerSession(uidCourant)
                        } else {
                            messageErreurConnexion.value = "Mot de passe incorrect pour ce pseudo."
                        }
                    }
                }
            } else {
                // A new record gets the online flag but no dernièreActivité, so the online check
                // treats it as online with no date; in quick mode no password field is written.
                val donneesInitiales = mutableMapOf<String, Any>("uid" to uidCourant, "cleAppareil" to cleAppareilHachee, "enLigne" to true)
                if (!modeRapide) donneesInitiales["motDePasse"] = mdpHache

                // The UI switches only after this write succeeds, unlike validerSession, whose
                // writes are not awaited.
                dbRef.setValue(donneesInitiales).addOnCompleteListener { t ->
                    if (t.isSuccessful) {
                        sessionPrefs.edit { putString("pseudo", pseudoLower); putLong("date_derniere_connexion", System.currentTimeMillis()) }
                        pseudoConnecte.value = pseudoLower
                        messageErreurConnexion.value = ""
                        ecranActuel.value = "menu"
                    } else messageErreurConnexion.value = "Échec de l'enregistrement."
                }
            }
        }

        val auth = FirebaseAuth.getInstance()
        // Either way, the uid written to the record is the Firebase user's uid.
        if (auth.currentUser != null) {
            logiquePosteConnexion(auth.currentUser!!.uid)
        } else {
            auth.signInAnonymously().addOnCompleteListener { task ->
                if (task.isSuccessful && task.result?.user != null) {
                    logiquePosteConnexion(task.result!!.user!!.uid)
                } else {
                    messageErreurConnexion.value = "Erreur d'authentification sécurisée."
                }
            }
        }
    }
    override fun onCancelled(error: DatabaseError) {
        // Only the message changes; the screen stays where it is.
        messageErreurConnexion.value = "Erreur réseau."
    }

    // Marque le compte en ligne, mémorise la session et ouvre le menu
    private fun validerSession(uidCourant: String) {
        val maintenant = System.currentTimeMillis()
        // These three writes are fired without waiting, so the menu opens even if any of them
        // fails.
        dbRef.child("uid").setValue(uidCourant)
        dbRef.child("enLigne").setValue(true)
        dbRef.child("dernièreActivité").setValue(maintenant)
        sessionPrefs.edit {
            putString("pseudo", pseudoLower)
            putLong("date_derniere_connexion", maintenant)
        }
        pseudoConnecte.value = pseudoLower
        messageErreurConnexion.value = ""
        ecranActuel.value = "menu"
    }

}
