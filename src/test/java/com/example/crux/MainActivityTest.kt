package com.example.crux

import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule val rule = createEmptyComposeRule()

    @Test
    fun demarreSurLaConnexion() {
        ActivityScenario.launch(MainActivity::class.java).use {
            rule.onNodeWithText("Pseudo unique").assertExists()
        }
        shadowOf(Looper.getMainLooper()).idle()
    }
}
