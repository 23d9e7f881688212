package com.talrevia.mapsdk

/**
 * Same as [await], but returns null instead of throwing an exception if the composition fails to load.
 *
 * @see [await]
 */
suspend fun LottieCompositionResult.awaitOrNull(): LottieComposition? =
    runCatching { await() }.getOrNull()
