/*
 * Declares a single-method interface that maps an X509 certificate to a nullable certificate.
 */
package com.talrevia.mapsdk

import java.security.cert.X509Certificate

fun interface CertificateResolver {
    fun resolve(cert: X509Certificate): X509Certificate?
}
