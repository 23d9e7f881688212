/*
 * Adapts TLS sockets from the Conscrypt provider. It recognizes them, reads the negotiated ALPN
 * application protocol, and sets session tickets and the offered protocol list. The companion
 * factory creates an adapter only for matching sockets on a supported Conscrypt platform.
 */
package com.talrevia.mapsdk

import javax.net.ssl.SSLSocket
import org.conscrypt.Conscrypt

class ConscryptSocketAdapter : SocketAdapter {
    override fun matchesSocket(sslSocket: SSLSocket): Boolean = Conscrypt.isConscrypt(sslSocket)

    override fun isSupported(): Boolean = ConscryptPlatform.isSupported()

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        // A non-Conscrypt socket yields null rather than an error.
        return if (matchesSocket(sslSocket)) {
            Conscrypt.getApplicationProtocol(sslSocket)
        } else {
            null
        }
    }

    override fun configureTlsExtensions(
        sslSocket: SSLSocket,
        hostname: String?,
        protocols: List<Protocol>,
    ) {
        // A socket from another provider is left unconfigured, with no error.
        if (matchesSocket(sslSocket)) {
            Conscrypt.setUseSessionTickets(sslSocket, true)
            Conscrypt.setApplicationProtocols(
                sslSocket,
                Platform.alpnProtocolNames(protocols).toTypedArray(),
            )
        }
    }

    companion object {
        val factory: DeferredSocketAdapter.Factory =
            object : DeferredSocketAdapter.Factory {
                // The && short-circuits, so Conscrypt.isConscrypt is only called once the platform
                // reports support.
                override fun matchesSocket(sslSocket: SSLSocket): Boolean = ConscryptPlatform.isSupported() && Conscrypt.isConscrypt(sslSocket)

                override fun create(sslSocket: SSLSocket): SocketAdapter = ConscryptSocketAdapter()
            }
    }
}
