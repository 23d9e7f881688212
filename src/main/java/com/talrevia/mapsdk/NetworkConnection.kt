/*
 * Read-only view of a connection's session, route, optional error and socket.
 */
package com.talrevia.mapsdk

import java.net.Socket

interface NetworkConnection {
    
    val sessionInfo: Session
    val requestInfo: Route
    val errorInfo: ErrorInfo?
    val socket: Socket
}
