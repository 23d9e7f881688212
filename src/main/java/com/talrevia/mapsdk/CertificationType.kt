package com.talrevia.mapsdk

/**
 * Where identity certification was opened from; picks the texts and whether it can be closed.
 */
enum class CertificationType {
    DEFAULT,
    WALLET,
    RECOMMENDER,
}
