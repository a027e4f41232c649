package org.alrovo.app

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import org.alrovo.app.ui.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun startShowsHome() {
        rule.onNodeWithText("Health Diary").assertExists()
        rule.onNodeWithContentDescription("Settings").assertExists()
        rule.onNodeWithContentDescription("Write a new note").assertExists()
        rule.onNodeWithText("Tap + to write a note", substring = true).assertExists()
    }
}
