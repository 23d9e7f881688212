/*
 * Shows a registration form that collects a name and a phone number and hands both to a
 * caller-supplied callback when the enrollment button is pressed. SosRegScreen builds a scaffold
 * whose top bar calls onBack and places SosRegContent in a full-size background box. SosRegContent
 * keeps both field values as remembered state, moves focus to the name field shortly after it
 * first appears, and passes the current strings to onClickRegister.
 */
package com.talrevia.mapsdk

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.pritabex.dartnbiot.R
import kotlinx.coroutines.delay

@Composable
fun SosRegScreen(onBack: () -> Unit, onClickRegister: (String, String) -> Unit) {
    Scaffold(
        topBar = {
            TopBar(title = stringResource(R.string.new_regi_sos),
                onBackClick = onBack)
        },
        content = { padding ->
            Box(
                modifier = Modifier
                    .background(BlackBoxColors.color25)
                    .fillMaxSize()
                    .padding(padding),
                contentAlignment = Alignment.TopStart
            ) {
                // The box applies the scaffold's padding, so the form starts below the top bar
                // rather than under it.
                SosRegContent(onClickRegister = onClickRegister)
            }
        }
    )
}

@Composable
fun SosRegContent(onClickRegister: (String, String) -> Unit) {
    // Both values start empty and persist across recompositions only while this composable stays
    // in the composition.
    var name by remember { mutableStateOf("") }
    var phoneNumber by remember { mutableStateOf("") }
    val focusRequester = remember { FocusRequester() }

    // Keyed on Unit, this runs once each time the content enters the composition; it waits 100 ms
    // and then requests focus for the name field, which is the only field carrying this requester.
    LaunchedEffect(Unit) {
        delay(100) // 약간의 지연 추가
        focusRequester.requestFocus()
    }
    Column(
        modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 0.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(modifier = Modifier.height(24.dp))
        Text(
            text = stringResource(R.string.input_name),
            color = BlackBoxColors.color18,
            style = MaterialTheme.typography.title2_2
        )

        Spacer(modifier = Modifier.height(8.dp))
        // Only the name field passes a maxLength of 11; the phone field below passes none.
        TextField(
            modifier = Modifier
                .fillMaxWidth()
                .focusRequester(focusRequester),
            inputText = name,
            maxLength = 11,
            onTextChanged = { name = it },
        )
        Spacer(modifier = Modifier.height(32.dp))
        Text(
            text = stringResource(R.string.input_phone_number),
            color = BlackBoxColors.color18,
            style = MaterialTheme.typography.title2_2
        )
        Spacer(modifier = Modifier.height(8.dp))
        TextField(
            modifier = Modifier
                .fillMaxWidth(),
            inputText = phoneNumber,
            onTextChanged = { phoneNumber = it },
        )
        // In a Column, weight(1f) takes all remaining height, pushing the button to the bottom
        // with 16 dp beneath it.
        Spacer(modifier = Modifier.weight(1f))
        // Both strings are passed exactly as typed, including when either one is empty.
        primaryButton(
            text = stringResource(R.string.enrollment),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 4.dp, vertical = 0.dp),
            onClick = {
                onClickRegister.invoke(name, phoneNumber)
            }
        )

        Spacer(modifier = Modifier.height(16.dp))
    }
}
