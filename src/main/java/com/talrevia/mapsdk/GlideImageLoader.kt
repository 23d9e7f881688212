/*
 * Companion helpers that load images into an ImageView through Glide: from a local file path, from
 * a URL with options built from radius, placeholder, error and size arguments, and as square
 * thumbnails from a URL.
 */
package com.talrevia.mapsdk

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView

import java.io.File

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

internal class GlideImageLoader {
    companion object {
        /**
         * The uri string is wrapped in File, so it is treated as a file path rather than parsed as
         * a URI.
         */
        fun loadFile(context: Context, uri: String, imageView: ImageView) {
            com.bumptech.glide.a.F(context)
                .g(File(uri))
                .t1(imageView)
        }
        /**
         * Only loadUrl is JvmStatic, so Java callers reach the other two helpers through
         * Companion.
         */
        @JvmStatic
        fun loadUrl(context: Context,
                    url: String,
                    imageView: ImageView,
                    width: Int,
                    height: Int,
                    placeholder: Int,
                    error: Int,
                    listener: KS0<Drawable>?,
                    radius: Int) {

            val option = OS0()
                .k()
                .Q0(RoundedCornersTransformation(radius, 0))
                .B0(placeholder)
                .A(error).A0(width, height)
            // Both branches build the same request; the listener is attached only when one is
            // given.
            if (listener == null)
                com.bumptech.glide.a
                    .F(context)
                    .q(url)
                    .i(option)
                    .t1(imageView)
            else {
                com.bumptech.glide.a
                    .F(context)
                    .q(url)
                    .i(option)
                    .v1(listener)
                    .t1(imageView)
            }
        }

        /**
         * 매개변수로 넘어온 이미지주소를 썸네일 로딩한다.
         */
        fun loadThumbnail(context: Context,
                          imageUrl: String,
                          imageView: ImageView,
                          size: Int,
                          placeholder: Int,
                          error: Int) {

            // The same size is passed for both dimensions, so a size of 120 requests a 120 by 120
            // thumbnail.
            val option = OS0()
                .k()
                .B0(placeholder)
                .A(error).A0(size, size)

                // Unlike loadUrl, no rounded-corner transformation is added here.
                com.bumptech.glide.a
                    .F(context)
                    .q(imageUrl)
                    .i(option.o())
                    .t1(imageView)
        }


    }
}
