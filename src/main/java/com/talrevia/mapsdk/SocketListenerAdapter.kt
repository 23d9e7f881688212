/*
 * Gives a no-op default for each OkHttp WebSocket callback, so a subclass overrides only the
 * events it needs; text and binary messages arrive through separate onMessage overloads.
 */
package com.talrevia.mapsdk

import okhttp3.Response
import okhttp3.WebSocket
import okio.ByteString

abstract class SocketListenerAdapter {
    open fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {}

    open fun onMessage(webSocket: WebSocket, text: String) {}

    open fun onMessage(webSocket: WebSocket, bytes: ByteString) {}

    open fun onClosed(webSocket: WebSocket, code: Int, reason: String) {}

    open fun onClosing(webSocket: WebSocket, code: Int, reason: String) {}

    open fun onOpen(webSocket: WebSocket, response: Response) {}
}
