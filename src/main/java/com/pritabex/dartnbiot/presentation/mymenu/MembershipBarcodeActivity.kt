/*
 * Shows a membership barcode full screen. onCreate reads the number from the intent extra, or from
 * saved preferences if the extra is absent. It renders the number as a CODE_128 bitmap, groups its
 * characters for display and passes both to a Compose screen. The window is set to full brightness
 * and marked secure, so its content is kept out of screenshots.
 */
package com.pritabex.dartnbiot.presentation.mymenu

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.WindowManager
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.toArgb
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.common.BitMatrix
import com.talrevia.mapsdk.AppPrefs
import com.talrevia.mapsdk.BarcodeActivityScreen
import com.talrevia.mapsdk.ConnectedTheme
import com.talrevia.mapsdk.LightColorScheme
import com.pritabex.dartnbiot.BaseActivity

class MembershipBarcodeActivity : BaseActivity() {

    // 바코드 이미지를 생성하는 함수
    private fun createBarcodeBitmap(barcode: String): Bitmap {
        val barcodeEncoder = MultiFormatWriter()

        // 316 by 77 dp are converted to pixels for the current density; at density 3.0 the bitmap
        // is 948 by 231 px.
        val widthInDp = 316
        val barcodeWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, widthInDp.toFloat(), resources.displayMetrics
        ).toInt()

        val heightInDp = 77
        val barcodeHeight = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, heightInDp.toFloat(), resources.displayMetrics
        ).toInt()

        // The bitmap is created before encoding, so if encoding throws, it is still returned but
        // with no pixels drawn.
        val bitmap = Bitmap.createBitmap(barcodeWidth, barcodeHeight, Bitmap.Config.ARGB_8888)

        try {
            // The matrix is requested at the bitmap's pixel size, and the loops read only that
            // area, so each cell maps to one pixel.
            val bitMatrix: BitMatrix = barcodeEncoder.encode(barcode, BarcodeFormat.CODE_128,
                barcodeWidth, barcodeHeight)
            for (x in 0 until barcodeWidth) {
                for (y in 0 until barcodeHeight) {
                    val color = if (bitMatrix.get(x, y)) Color.BLACK else Color.WHITE
                    bitmap.setPixel(x, y, color)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return bitmap
    }

    // 화면 밝기를 최대로 설정하는 함수
    private fun setMaxBrightness() {
        // Reassigning the attributes is what makes the window apply the new brightness.
        val layoutParams = window.attributes
        layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL
        window.attributes = layoutParams
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 화면 밝기 설정
        setMaxBrightness()
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)

        // The extra is used first, then the stored coupon barcode; if the result is still null, !!
        // throws.
        val barcodeNumber = (intent?.getStringExtra("barcodeNumber")
            ?: AppPrefs.getString2(this, AppPrefs.couponBcNumKey))!!

        val barcodeBitmap = createBarcodeBitmap(barcodeNumber).asImageBitmap()
        // Blocks of four are joined by two spaces, so 1234567890 becomes 1234  5678  90.
        val formattedBarcode = barcodeNumber.chunked(4).joinToString("  ")

        setContent {
            val lightScheme = LightColorScheme
            // The status bar uses the light scheme's primary colour, whatever the surface
            // background below.
            val backgroundTheme = lightScheme.primary.toArgb()

            ConnectedTheme(
                statusBarColor = backgroundTheme,
                lightStatusBars = true
            ) {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    BarcodeActivityScreen(
                        onClose = { finish() },
                        barcodeBitmap = barcodeBitmap,
                        formattedBarcode = formattedBarcode
                    )
                }
            }
        }
    }
}
