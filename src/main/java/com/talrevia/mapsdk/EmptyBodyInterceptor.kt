package com.talrevia.mapsdk

import java.io.IOException
import java.net.HttpURLConnection
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

/**
 * 성공한 204/205 응답을 200으로 바꾼다.
 * 길이를 아는 본문이 있으면 본문은 그대로 두고, 없거나 길이를 알 수 없으면 빈 text/plain 본문을 붙인다.
 */
internal object EmptyBodyInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        if (!response.isSuccessful) return response
        val statusCode = response.code
        // Only 204 and 205 are rewritten. A missing body or a negative length (unknown) is
        // replaced by an empty text/plain one.
        return when {
            statusCode != HttpURLConnection.HTTP_NO_CONTENT
                && statusCode != HttpURLConnection.HTTP_RESET -> response
            // 길이를 아는 본문이 있으면 상태 코드만 바꾼다.
            response.body?.contentLength()?.takeIf { it >= 0 } != null -> response.newBuilder().code(HttpURLConnection.HTTP_OK).build()
            else -> response.also { it.body?.close() }.newBuilder()
                .code(HttpURLConnection.HTTP_OK)
                .body("".toResponseBody("text/plain".toMediaType()))
                .build()
        }
    }
}
