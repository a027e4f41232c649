package org.alrovo.app

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import org.alrovo.app.ui.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Starts the app: Robolectric, the stand-in for Android, launches MainActivity, and what its
 * screen shows is printed. The README's start command runs it; `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
class Launch {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        println(rule.onRoot().printToString(Int.MAX_VALUE))
    }
}
