/*
 * Mirrors the ImagePainter shims, but without an ImageLoader argument, so each call goes to the
 * rememberAsyncImagePainter overloads that take no loader. The plain variants forward a request or
 * raw data. The builder variants create an ImageRequest from LocalContext.current, set data, then
 * apply the builder. The WithListener variants are ERROR-level deprecations whose onExecute
 * callback is never invoked.
 */
package com.talrevia.mapsdk

import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.platform.LocalContext
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest

/**
 * The caller supplies no loader, so rememberAsyncImagePainter uses the one it picks when none is
 * given.
 */
@Deprecated(
    message = "ImagePainter has been renamed to AsyncImagePainter.",
    replaceWith = ReplaceWith("rememberAsyncImagePainter(request)", "coil.compose.rememberAsyncImagePainter"),
)
@Composable
fun rememberSingletonImagePainter(
    request: ImageRequest,
) = rememberAsyncImagePainter(request)

/**
 * At ERROR level this cannot be called from source; onExecute is dropped and only the request
 * reaches Coil.
 */
@Deprecated(
    level = DeprecationLevel.ERROR,
    message = "ImagePainter has been renamed to AsyncImagePainter.",
    replaceWith = ReplaceWith("rememberAsyncImagePainter(request)", "coil.compose.rememberAsyncImagePainter"),
)
@Composable
fun rememberSingletonImagePainterWithListener(
    request: ImageRequest,
    onExecute: (from: Triple<AsyncImagePainter.State, ImageRequest, Size>, to: Triple<AsyncImagePainter.State, ImageRequest, Size>) -> Boolean,
) = rememberAsyncImagePainter(request)

/**
 * Raw data, including null, goes to Coil as the model without a request being built here.
 */
@Deprecated(
    message = "ImagePainter has been renamed to AsyncImagePainter.",
    replaceWith = ReplaceWith("rememberAsyncImagePainter(data)", "coil.compose.rememberAsyncImagePainter"),
)
@Composable
fun rememberSingletonImagePainter(
    data: Any?,
) = rememberAsyncImagePainter(data)

/**
 * The builder runs after data(data), so setting data inside builder overrides the argument.
 */
@Deprecated(
    message = "ImagePainter has been renamed to AsyncImagePainter.",
    replaceWith = ReplaceWith(
        "rememberAsyncImagePainter(ImageRequest.Builder(LocalContext.current).data(data).apply(builder).build())",
        "androidx.compose.ui.platform.LocalContext",
        "coil.compose.rememberAsyncImagePainter",
        "coil.request.ImageRequest"),
)
@Composable
fun rememberSingletonImagePainter(
    data: Any?,
    builder: ImageRequest.Builder.() -> Unit,
) = rememberAsyncImagePainter(ImageRequest.Builder(LocalContext.current).data(data).apply(builder).build())

/**
 * This raw-data ERROR-level shim behaves like rememberSingletonImagePainter(data) and ignores
 * onExecute.
 */
@Deprecated(
    level = DeprecationLevel.ERROR,
    message = "ImagePainter has been renamed to AsyncImagePainter.",
    replaceWith = ReplaceWith("rememberAsyncImagePainter(data)", "coil.compose.rememberAsyncImagePainter"),
)
@Composable
fun rememberSingletonImagePainterWithListener(
    data: Any?,
    onExecute: (from: Triple<AsyncImagePainter.State, ImageRequest, Size>, to: Triple<AsyncImagePainter.State, ImageRequest, Size>) -> Boolean,
) = rememberAsyncImagePainter(data)

/**
 * Builds the request the same way as the builder overload above, with onExecute accepted but
 * unused.
 */
@Deprecated(
    level = DeprecationLevel.ERROR,
    message = "ImagePainter has been renamed to AsyncImagePainter.",
    replaceWith = ReplaceWith(
        "rememberAsyncImagePainter(ImageRequest.Builder(LocalContext.current).data(data).apply(builder).build())",
        "androidx.compose.ui.platform.LocalContext",
        "coil.compose.rememberAsyncImagePainter",
        "coil.request.ImageRequest"),
)
@Composable
fun rememberSingletonImagePainterWithListener(
    data: Any?,
    onExecute: (from: Triple<AsyncImagePainter.State, ImageRequest, Size>, to: Triple<AsyncImagePainter.State, ImageRequest, Size>) -> Boolean,
    builder: ImageRequest.Builder.() -> Unit,
) = rememberAsyncImagePainter(ImageRequest.Builder(LocalContext.current).data(data).apply(builder).build())
