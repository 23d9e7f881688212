package com.pritabex.dartnbiot

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody

// OkHttp calls under the names the product page screen (PrdWebViewActivity) uses:
// gS0.a().C(url).r(body).b() builds a POST request, AS0.a.d(type, text) makes its body,
// Os0.e.d(text) parses the content type, rB0().c(request).B1(callback) sends it,
// and response.y()!!.N() reads the body text.
fun Request.Builder.C(url: String): Request.Builder = url(url)
fun Request.Builder.r(body: RequestBody): Request.Builder = post(body)
fun Request.Builder.b(): Request = build()
val RequestBody.Companion.a: RequestBody.Companion get() = this
fun RequestBody.Companion.d(contentType: MediaType?, content: String): RequestBody = content.toRequestBody(contentType)
val MediaType.Companion.e: MediaType.Companion get() = this
fun MediaType.Companion.d(mediaType: String): MediaType = mediaType.toMediaType()
fun OkHttpClient.c(request: Request): Call = newCall(request)
fun Call.B1(callback: Callback) = enqueue(callback)
fun Response.y(): ResponseBody? = body
fun ResponseBody.N(): String = string()
