/*
 * Logs OkHttp messages under one tag and prefix: a JSON object message is pretty-printed with
 * four-space indent, one info line per output line between start and end markers, and anything
 * else goes out unchanged at debug level.
 */
package com.talrevia.mapsdk

import android.util.Log
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONObject

/**
 * JSON 데이터는 디버그 로깅이 길어서 정리 하기 위한 구현입니다.
 */
@Suppress("RegExpRedundantEscape")
internal class JsonHttpLogger: HttpLoggingInterceptor.Logger {

    private val jsonPattern = "^\\{.+\\}$".toRegex()

    private fun isJson(str: String): Boolean {
        // Because . does not match line breaks, only single-line text wrapped in braces gets
        // passed to the parser.
        if (!str.matches(jsonPattern)) return false
        return try { JsonParser.parseString(str); true } catch (e: JsonSyntaxException) { false }
    }

    override fun log(message: String) {
        if (isJson(message)) {
            Log.i(TAG, "${CHECK_PREFIX}JSON body START")
            JSONObject(message).toString(4).lines().forEach { Log.i(TAG, "$CHECK_PREFIX$it") }
            Log.i(TAG, "${CHECK_PREFIX}JSON body END")
        } else {
            Log.d(TAG, "$CHECK_PREFIX$message")
        }
    }

    companion object {
        private const val TAG = "connected_api"
        private const val CHECK_PREFIX = "[CHECKS] "
    }
}
