package com.talrevia.mapsdk

import java.io.IOException

/**
 * 성공한 204/205 응답을 200으로 바꾼다.
 * 길이를 아는 본문이 있으면 본문은 그대로 두고, 없거나 길이를 알 수 없으면 빈 text/plain 본문을 붙인다.
 */
internal object EmptyBodyInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): FT0 {
        val response = chain.proceed(chain.request())
        if (!response.b0()) return response
        val statusCode = response.N()
        // Only 204 and 205 are rewritten. A missing body or a negative length (unknown) is
        // replaced by an empty text/plain one.
        return when {
            statusCode != b71.NoContent.b()
                && statusCode != b71.ResetContent.b() -> response
            // 길이를 아는 본문이 있으면 상태 코드만 바꾼다.
            response.y()?.m()?.takeIf { it >= 0 } != null -> response.q0().g(b71.OK.b()).c()
            else -> response.q0()
                .g(b71.OK.b())
                .b(HT0.b.g("", Os0.e.c("text/plain")))
                .c()
        }
    }
}
