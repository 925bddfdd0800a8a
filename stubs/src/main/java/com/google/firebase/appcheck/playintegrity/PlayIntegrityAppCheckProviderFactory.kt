// Stand-in for Firebase App Check's Play Integrity provider factory.
package com.google.firebase.appcheck.playintegrity

import com.google.firebase.appcheck.AppCheckProviderFactory

object PlayIntegrityAppCheckProviderFactory : AppCheckProviderFactory {
    fun getInstance() = this
}
