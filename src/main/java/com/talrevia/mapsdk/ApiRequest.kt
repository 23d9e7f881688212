/*
 * Runs one HTTP call per object on a background thread, then hands the outcome to the
 * ApiResponseHandler on the main thread. A method of "POST" sends a POST; any other value, null
 * included, sends a GET. A 200 reply is read as a JSON object, any other status is passed on as
 * its number in a string, and an exception is passed on as its text.
 */
package com.talrevia.mapsdk

import android.os.Handler
import android.os.Looper
import java.io.DataOutputStream
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.json.JSONObject

/**
 * Sends one request on its own thread as soon as it is built and reports the result on the main
 * thread. GET sends the params in the query string; POST sends them as multipart form data, a
 * list value being sent as files (one part per path).
 */
class ApiRequest(
    private val url: String?,
    private val params: HashMap<*, *>,
    private val method: String?,
    private val handler: ApiResponseHandler,
) {
    /**
     * The call starts as soon as the object is built, so url, params and handler must be complete
     * at construction; nothing else needs to be called.
     */
    init {
        Thread { run() }.start()
    }

    private fun run() {
        var success = false
        var data: Any
        try {
            val connection = if (method == "POST") post() else get()
            val code = connection.responseCode
            // Only 200 counts as success. A 201 or 204 reply takes the else branch, with success
            // false and data such as "204".
            if (code == HttpURLConnection.HTTP_OK) {
                data = JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
                success = true
            } else {
                data = code.toString()
            }
            connection.disconnect()
        } catch (e: Exception) {
            // This covers failures to connect, write the body, read the reply or parse the JSON;
            // the handler is still called, with success false.
            Logger3.error(TAG, "request $url", e)
            data = e.toString()
        }
        val result = data
        // Posting to the main looper lets the handler's callback work with views.
        Handler(Looper.getMainLooper()).post { handler.onResult(success, result) }
    }

    private fun get(): HttpURLConnection {
        // Null values are dropped, and keys and values are URL-encoded. For example, {q="a b",
        // n=null} gives "q=a+b". An empty query leaves the url as it is.
        val query = params.entries.filter { it.value != null }.joinToString("&") {
            encode(it.key.toString()) + "=" + encode(it.value.toString())
        }
        val connection = URL(if (query.isEmpty()) url else "$url?$query").openConnection() as HttpURLConnection
        connection.connectTimeout = TIMEOUT
        connection.readTimeout = TIMEOUT
        return connection
    }

    private fun post(): HttpURLConnection {
        val boundary = "----NStation" + System.currentTimeMillis()
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.connectTimeout = TIMEOUT
        connection.readTimeout = TIMEOUT
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
        DataOutputStream(connection.outputStream).use { out ->
            for ((key, value) in params.entries) {
                if (value == null) continue
                if (value is List<*>) {
                    for (path in value) {
                        val file = File(path.toString())
                        out.writeBytes("--$boundary\r\nContent-Disposition: form-data; name=\"$key\"; filename=\"${file.name}\"\r\n")
                        out.writeBytes("Content-Type: application/octet-stream\r\n\r\n")
                        out.write(file.readBytes())
                        out.writeBytes("\r\n")
                    }
                } else {
                    out.writeBytes("--$boundary\r\nContent-Disposition: form-data; name=\"$key\"\r\n\r\n")
                    out.write(value.toString().toByteArray())
                    out.writeBytes("\r\n")
                }
            }
            // The closing boundary, with its trailing dashes, ends the multipart body; it is
            // written even when every value was null.
            out.writeBytes("--$boundary--\r\n")
        }
        return connection
    }

    private fun encode(text: String): String = URLEncoder.encode(text, "UTF-8")

    companion object {
        private const val TAG = "ApiRequest"
        private const val TIMEOUT = 15000
    }
}
