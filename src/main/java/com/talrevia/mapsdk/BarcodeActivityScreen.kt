/*
 * Lays out the barcode page as a column: a top bar whose close icon calls onClose, then the
 * barcode image with its formatted number, centred in the space that remains. The caller supplies
 * both the drawn bitmap and the number text.
 */
package com.talrevia.mapsdk

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.pritabex.dartnbiot.R

/**
 * The membership barcode page: a top bar with a close button, the barcode image and its number
 * below it.
 */
@Composable
fun BarcodeActivityScreen(
    onClose: () -> Unit,
    barcodeBitmap: ImageBitmap,
    formattedBarcode: String
) {
    Column(modifier = Modifier.fillMaxSize()) {
        TopBar(title = stringResource(R.string.conre_barcode), showCloseIcon = true, onBackClick = onClose)
        // Inside the outer column this fills only the height left below the top bar, so the
        // vertical centring applies within that area.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 20.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Filling the width scales the bitmap to the screen width less the 20dp side padding,
            // and Image's default Fit scaling keeps its aspect ratio.
            Image(bitmap = barcodeBitmap, contentDescription = null, modifier = Modifier.fillMaxWidth())
            Text(
                text = formattedBarcode,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 12.dp),
                color = BlackBoxColors.color18,
                style = MaterialTheme.typography.title3,
                textAlign = TextAlign.Center
            )
        }
    }
}
