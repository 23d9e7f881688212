/*
 * Toast fades a message box in at the bottom centre of its parent, holds it for the given time,
 * fades it out and then calls onComplete. ToastPreview keeps a ToastState in remembered state,
 * switches it to Show on a button click and puts it back to Idle when the toast finishes. A change
 * of key restarts the whole animation sequence.
 */
package com.talrevia.mapsdk

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay

@Composable
fun Toast(
  key: Any,
  message: String,
  duration: Long,
  bottomPadding: Dp = 66.dp,
  onComplete: () -> Unit
) {
  // The value is remembered, so it survives recomposition. It starts at 0, so the box stays
  // invisible until the effect runs.
  val alpha = remember { Animatable(0f) }
  val animSpec: TweenSpec<Float> = tween(durationMillis = 200, easing = LinearEasing)
  // Fade in, stay for the given duration, fade out, then notify the caller
  LaunchedEffect(key) {
    run {
      alpha.animateTo(1f, animSpec)
      // The toast is on screen for duration plus two 200 ms fades, so a duration of 2000 gives
      // about 2.4 s.
      delay(duration)
      alpha.animateTo(0f, animSpec)
      // onComplete runs only if the sequence ends without being cancelled. A new key cancels the
      // sequence and starts it again from the current alpha.
      onComplete()
    }
  }

  // The box fills its parent, so the default 66 dp bottom padding lifts the toast above the bottom
  // edge.
  Box(modifier = Modifier
    .fillMaxSize()
    .padding(bottom = bottomPadding)
    .alpha(alpha.value), contentAlignment = Alignment.BottomCenter) {
    // widthIn comes after padding, so the 320 dp cap limits only the text, and the background can
    // be up to 352 dp wide.
    Text(
      text = message,
      modifier = Modifier
        .background(
          color = Color(0xE61B1D1F),
          shape = RoundedCornerShape(8.dp)
        )
        .padding(
          start = 16.dp,
          top = 9.dp,
          end = 16.dp,
          bottom = 9.dp
        )
        .widthIn(max = 320.dp),
      style = MaterialTheme.typography.body2_2,
      color = BlackBoxColors.color25,
      textAlign = TextAlign.Center,
      overflow = TextOverflow.Ellipsis,
      maxLines = 5
    )
  }
}

@Preview
@Composable
fun ToastPreview() {
  var toastState by remember { mutableStateOf<ToastState>(ToastState.Idle) }
  var text by remember { mutableStateOf("show toast") }

  Box(
    modifier = Modifier
      .padding(10.dp)
      .background(BlackBoxColors.color25)
      .fillMaxSize(), contentAlignment = Alignment.TopStart
  ) {

    val click: () -> Unit = remember(text, toastState) {
      {
        text = "toast is showing"
        toastState = ToastState.Show("Toast test")
      }
    }

    Button(onClick = click) {
      Text(text)
    }
    if (toastState is ToastState.Show) {
      // toastState is a delegated property, so Kotlin cannot smart-cast it and the explicit cast
      // is needed.
      val toastMessage = toastState as ToastState.Show
      if (!toastMessage.message.isBlank()) {
        Toast(
          key = toastMessage.key,
          message = toastMessage.message,
          duration = toastMessage.duration
        ) {
          // Setting Idle removes the Toast from composition and restores the button label.
          text = "show toast"
          toastState = ToastState.Idle
        }
      }
    }
  }
}
