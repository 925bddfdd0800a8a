// Stand-in for Firebase App Check's debug provider factory.
package com.google.firebase.appcheck.debug

import com.google.firebase.appcheck.AppCheckProviderFactory

object DebugAppCheckProviderFactory : AppCheckProviderFactory {
    fun getInstance() = this
}
