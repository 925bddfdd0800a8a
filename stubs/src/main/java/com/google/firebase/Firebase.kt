// Stand-in for the Firebase SDK (not served here): the entry point that the app's extensions hang on.
package com.google.firebase

object Firebase
