/*
 * Adapts MediaMetadataRetriever frame grabs across API levels and turns a requested size into
 * pixel dimensions. On API 30 and up, both frame methods pass the preferred bitmap config through
 * a params object. Below that, the config is ignored. withRetriever runs a block and then releases
 * the retriever, even when the block throws.
 */
package com.talrevia.mapsdk

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Build
import androidx.annotation.RequiresApi
import java.io.IOException

internal fun MediaMetadataRetriever.getFrameAtTimeCompat(
  timeUs: Long,
  option: Int,
  config: Bitmap.Config,
): Bitmap? {
  // Before API 30 the retriever picks the bitmap config itself.
  return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
    val params = BitmapParamsFactory.create().apply {
      setPreferredConfig(config)
    }
    getFrameAtTime(timeUs, option, params)
  } else {
    getFrameAtTime(timeUs, option)
  }
}

@RequiresApi(Build.VERSION_CODES.O_MR1)
internal fun MediaMetadataRetriever.getScaledFrameAtTimeCompat(
  timeUs: Long,
  option: Int,
  dstWidth: Int,
  dstHeight: Int,
  config: Bitmap.Config,
): Bitmap? {
  return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
    val params = BitmapParamsFactory.create().apply {
      setPreferredConfig(config)
    }
    getScaledFrameAtTime(timeUs, option, dstWidth, dstHeight, params)
  } else {
    getScaledFrameAtTime(timeUs, option, dstWidth, dstHeight)
  }
}

/**
 * An empty size falls back to the lazily computed original width. Otherwise each non-pixel
 * dimension maps through pixelSizeOrMax.
 */
internal inline fun Size.resolveWidth(scale: Scale, original: () -> Int): Int {
  return if (SizeUtils.isEmpty(this)) original() else width.pixelSizeOrMax(scale)
}

internal inline fun Size.resolveHeight(scale: Scale, original: () -> Int): Int {
  return if (SizeUtils.isEmpty(this)) original() else height.pixelSizeOrMax(scale)
}

/**
 * Non-pixel dimensions map to an extreme value. With FIT, Int.MAX_VALUE puts no limit on the size.
 * With FILL, Int.MIN_VALUE sorts below any real size.
 */
internal fun Dimension.pixelSizeOrMax(scale: Scale): Int {
  return when (this) {
    is Dimension.Pixels -> pixels
    else -> when (scale) {
      Scale.FILL -> Int.MIN_VALUE
      Scale.FIT -> Int.MAX_VALUE
    }
  }
}

/**
 * The finally block releases the retriever whether the block returns or throws, so the retriever
 * can't be reused afterward.
 */
@Throws(IOException::class)
internal inline fun <T> MediaMetadataRetriever.withRetriever(block: (MediaMetadataRetriever) -> T): T {
  try {
    return block(this)
  } finally {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      release()
    } else {
      release()
    }
  }
}
