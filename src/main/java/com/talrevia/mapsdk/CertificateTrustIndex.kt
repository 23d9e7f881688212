/*
 * Groups CA certificates by subject name. For a certificate's issuer name, `findIssuer` returns
 * the first of those candidates whose public key verifies its signature.
 */
package com.talrevia.mapsdk

import java.security.cert.X509Certificate
import javax.security.auth.x500.X500Principal

internal class CertificateTrustIndex(
    vararg caCerts: X509Certificate,
) : TrustRootIndex {
    private val issuerIndex: Map<X500Principal, Set<X509Certificate>> = caCerts.groupBy {
        it.subjectX500Principal
    }.mapValues { it.value.toSet() }

    override fun findIssuer(cert: X509Certificate): X509Certificate? {
        val possible = issuerIndex[cert.issuerX500Principal].orEmpty()
        var result: X509Certificate? = null
        for (ca in possible) {
            // A failed verify means this candidate did not sign the certificate, so the loop tries
            // the next one; null is returned if none verifies.
            try {
                cert.verify(ca.publicKey)
                result = ca
                break
            } catch (_: Exception) {
            }
        }

        return result
    }

    override fun equals(other: Any?): Boolean =
        other === this ||
                other is CertificateTrustIndex && other.issuerIndex == issuerIndex

    override fun hashCode(): Int = issuerIndex.hashCode()
}
