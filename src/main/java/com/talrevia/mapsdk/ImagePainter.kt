/*
 * Keeps the old ImagePainter-style names compiling by forwarding each one to Coil's
 * rememberAsyncImagePainter with a caller-supplied ImageLoader. Every declaration has a
 * ReplaceWith, so the IDE can rewrite call sites. The WithListener variants are at
 * DeprecationLevel.ERROR, so calls to them no longer compile, and their onExecute listener is not
 * passed on. Builder variants first build an ImageRequest from the current composition's Context
 * and then hand it to Coil.
 */
package com.talrevia.mapsdk

import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.platform.LocalContext
import coil.ImageLoader
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest

/**
 * Only a type alias, so existing ImagePainter references resolve to the same Coil class with no
 * wrapper in between.
 */
@Deprecated(
    message = "ImagePainter has been renamed to AsyncImagePainter.",
    replaceWith = ReplaceWith("AsyncImagePainter", "coil.compose.AsyncImagePainter"),
)
typealias ImagePainter = coil.compose.AsyncImagePainter

/**
 * Passes the already built request and the given loader straight through to Coil.
 */
@Deprecated(
    message = "ImagePainter has been renamed to AsyncImagePainter.",
    replaceWith = ReplaceWith("rememberAsyncImagePainter(request, imageLoader)", "coil.compose.rememberAsyncImagePainter"),
)
@Composable
fun rememberImagePainter(
    request: ImageRequest,
    imageLoader: ImageLoader,
) = rememberAsyncImagePainter(request, imageLoader)

/**
 * ERROR level makes every call site fail to compile, so the body only keeps the signature;
 * onExecute is ignored.
 */
@Deprecated(
    level = DeprecationLevel.ERROR,
    message = "ImagePainter has been renamed to AsyncImagePainter.",
    replaceWith = ReplaceWith("rememberAsyncImagePainter(request, imageLoader)", "coil.compose.rememberAsyncImagePainter"),
)
@Composable
fun rememberImagePainterWithListener(
    request: ImageRequest,
    imageLoader: ImageLoader,
    onExecute: (from: Triple<AsyncImagePainter.State, ImageRequest, Size>, to: Triple<AsyncImagePainter.State, ImageRequest, Size>) -> Boolean,
) = rememberAsyncImagePainter(request, imageLoader)

/**
 * Raw data goes to Coil as the model, and null is accepted; Coil decides how to turn it into a
 * request.
 */
@Deprecated(
    message = "ImagePainter has been renamed to AsyncImagePainter.",
    replaceWith = ReplaceWith("rememberAsyncImagePainter(data, imageLoader)", "coil.compose.rememberAsyncImagePainter"),
)
@Composable
fun rememberImagePainter(
    data: Any?,
    imageLoader: ImageLoader,
) = rememberAsyncImagePainter(data, imageLoader)

/**
 * Order matters here: data(data) is set before builder runs, so a data call inside builder
 * replaces the argument. LocalContext.current ties the request to this composition's Context.
 */
@Deprecated(
    message = "ImagePainter has been renamed to AsyncImagePainter.",
    replaceWith = ReplaceWith(
        "rememberAsyncImagePainter(ImageRequest.Builder(LocalContext.current).data(data).apply(builder).build(), imageLoader)",
        "androidx.compose.ui.platform.LocalContext",
        "coil.compose.rememberAsyncImagePainter",
        "coil.request.ImageRequest"),
)
@Composable
fun rememberImagePainter(
    data: Any?,
    imageLoader: ImageLoader,
    builder: ImageRequest.Builder.() -> Unit,
) = rememberAsyncImagePainter(ImageRequest.Builder(LocalContext.current).data(data).apply(builder).build(), imageLoader)

/**
 * This is the same ERROR-level shim as the request overload, but for raw data; onExecute is not
 * used.
 */
@Deprecated(
    level = DeprecationLevel.ERROR,
    message = "ImagePainter has been renamed to AsyncImagePainter.",
    replaceWith = ReplaceWith("rememberAsyncImagePainter(data, imageLoader)", "coil.compose.rememberAsyncImagePainter"),
)
@Composable
fun rememberImagePainterWithListener(
    data: Any?,
    imageLoader: ImageLoader,
    onExecute: (from: Triple<AsyncImagePainter.State, ImageRequest, Size>, to: Triple<AsyncImagePainter.State, ImageRequest, Size>) -> Boolean,
) = rememberAsyncImagePainter(data, imageLoader)

/**
 * Builds the request exactly like the non-listener builder overload, dropping onExecute.
 */
@Deprecated(
    level = DeprecationLevel.ERROR,
    message = "ImagePainter has been renamed to AsyncImagePainter.",
    replaceWith = ReplaceWith(
        "rememberAsyncImagePainter(ImageRequest.Builder(LocalContext.current).data(data).apply(builder).build(), imageLoader)",
        "androidx.compose.ui.platform.LocalContext",
        "coil.compose.rememberAsyncImagePainter",
        "coil.request.ImageRequest"),
)
@Composable
fun rememberImagePainterWithListener(
    data: Any?,
    imageLoader: ImageLoader,
    onExecute: (from: Triple<AsyncImagePainter.State, ImageRequest, Size>, to: Triple<AsyncImagePainter.State, ImageRequest, Size>) -> Boolean,
    builder: ImageRequest.Builder.() -> Unit,
) = rememberAsyncImagePainter(ImageRequest.Builder(LocalContext.current).data(data).apply(builder).build(), imageLoader)
