// Stand-in for Firebase App Check: keeps the installed provider factory, nothing more.
package com.google.firebase.appcheck

import com.google.firebase.Firebase

interface AppCheckProviderFactory

class FirebaseAppCheck {
    private var fabriqueInstallee: AppCheckProviderFactory? = null

    fun installAppCheckProviderFactory(factory: AppCheckProviderFactory) { fabriqueInstallee = factory }

    internal companion object { val instance = FirebaseAppCheck() }
}

val Firebase.appCheck: FirebaseAppCheck get() = FirebaseAppCheck.instance
