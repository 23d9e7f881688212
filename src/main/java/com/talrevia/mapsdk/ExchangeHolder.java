/*
 * Holds one OfferwallFragment reference, fixed at construction.
 */
package com.talrevia.mapsdk;

public final class ExchangeHolder {
    public final OfferwallFragment exchange;

    public ExchangeHolder(OfferwallFragment offerwallfragment) {
        exchange = offerwallfragment;
    }
}
