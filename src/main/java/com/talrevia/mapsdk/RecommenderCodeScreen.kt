/*
 * Renders a screen that shows a recommender code, with actions to copy and share it. The caller
 * supplies the code string and three callbacks. The screen keeps no state of its own and hands the
 * back, copy and share taps straight to those callbacks. Its body has an upper column that takes
 * all leftover height and a button column below it. A preview function renders it with a sample
 * code and empty callbacks.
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.pritabex.dartnbiot.R

@Composable
fun RecommenderCodeScreen(
    recommenderCode: String,
    onBack: () -> Unit,
    onRequestCopy: () -> Unit,
    onShare: () -> Unit
) {
    // The Scaffold's inner padding is applied after the background, so the background colour fills
    // the whole content area while the children are inset clear of the top bar.
    Scaffold (
        topBar = {
            TopBar(
                title = stringResource(id = R.string.conre_recommender_code),
                onBackClick = onBack
            )
        }
    ) { padding ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(BlackBoxColors.color25)
                    .padding(padding),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // weight(1f) makes this column take every bit of height the button column leaves
                // over, which holds the buttons at the bottom of the screen. Without it, the
                // buttons would sit right under the sub-message.
                Column(
                    modifier = Modifier.fillMaxWidth().weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The spacers set the vertical rhythm from the top: 40 dp above the wallet
                    // card, 32 dp before the message, 48 dp before the code card and 12 dp before
                    // the sub-message.
                    Spacer(modifier = Modifier.height(40.dp))
                    Card(
                        modifier = Modifier.size(152.dp, 92.dp),
                        shape = RoundedCornerShape(8.dp),
                        colors = CardDefaults.cardColors(
                            containerColor = BlackBoxColors.color14
                        )
                    ) {
                        // Color.Unspecified keeps the drawable's own colours instead of tinting
                        // it. A null contentDescription marks the image as decorative for
                        // accessibility services.
                        Icon(
                            modifier = Modifier.width(60.dp).height(66.dp),
                            imageVector = ImageVector.vectorResource(id = R.drawable.img_wallet),
                            contentDescription = null,
                            tint = Color.Unspecified,
                        )
                    }
                    Spacer(modifier = Modifier.height(32.dp))
                    Text(
                        text = stringResource(id = R.string.conre_recommender_code_message),
                        color = BlackBoxColors.color18,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.body2_2
                    )
                    Spacer(modifier = Modifier.height(48.dp))
                    // With wrapContentSize the card follows the size of the code text plus 16 dp
                    // of padding on each side, so a longer code makes a wider card, centred by the
                    // parent column.
                    Card(
                        modifier = Modifier.wrapContentSize(),
                        shape = RoundedCornerShape(12.dp),
                        colors = CardDefaults.cardColors(
                            containerColor = BlackBoxColors.color14
                        ),
                    ) {
                        Box(
                            modifier = Modifier.padding(16.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            // The code is shown exactly as passed, with no formatting or
                            // validation applied.
                            Text(
                                text = recommenderCode,
                                color = BlackBoxColors.color18,
                                textAlign = TextAlign.Center,
                                style = MaterialTheme.typography.title4_1
                            )
                        }
                    }
                    Spacer(modifier = Modifier.height(12.dp))
                    Text(
                        text = stringResource(id = R.string.conre_recommender_code_message_sub),
                        color = BlackBoxColors.color15,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.body2_2,
                    )
                }
                // This column is laid out after the weighted column, so it keeps its natural
                // height. spacedBy puts 16 dp between the two full-width buttons.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp, vertical = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    // Only the callback is passed here, not recommenderCode, so the caller must
                    // already hold the code it wants to copy. The same holds for onShare below.
                    primaryButton(
                        text = stringResource(id = R.string.conre_recommender_code_copy),
                        modifier = Modifier.fillMaxWidth(),
                        onClick = onRequestCopy
                    )
                    lineBlueButton(
                        text = stringResource(id = R.string.conre_share),
                        modifier = Modifier.fillMaxWidth(),
                        onClick = onShare
                    )
                }
            }
    }
}

@Composable
@Preview
fun RecommenderCodeScreenPreview() {
    // The sample code fills the code card so the preview shows a realistic width. The empty
    // lambdas make every button a no-op in the preview.
    RecommenderCodeScreen(
        recommenderCode = "3GKEP922",
        onBack = { },
        onRequestCopy = { },
        onShare = { }
    )
}
