/*
 * Holds fixed composable lambdas for a note editor's placeholder text and a delete confirmation's
 * title and message. Each lambda is created once as an object field, so every use shares the same
 * instance.
 */
package org.alrovo.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

object ComposableSingletonsScreens {
  @JvmField
  val titlePlaceholder: @Composable () -> Unit = {
    T("Title, like: Knee feels better", 16, color = C.Soft)
  }

  @JvmField
  val bodyPlaceholder: @Composable () -> Unit = {
    T("What happened, symptoms, what helped, questions for the doctor...", 15, color = C.Soft)
  }

  @JvmField
  val deleteTitle: @Composable () -> Unit = {
    T("Delete this note?", 18, FontWeight.Bold)
  }

  @JvmField
  val deleteText: @Composable () -> Unit = {
    T("It will be gone for good.", 15)
  }

  @JvmField
  val tagPlaceholder: @Composable () -> Unit = {
    T("Like: Back pain", 15, color = C.Soft)
  }
}
