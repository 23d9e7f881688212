/*
 * Single static helper that returns a new WebSourceParams.Builder for the given URI, from the
 * Android ad services measurement API.
 */
package com.talrevia.mapsdk;

import android.adservices.measurement.WebSourceParams;
import android.net.Uri;

public final class WebSourceParamsFactory {
    public static WebSourceParams.Builder createBuilder(Uri uri) {
        return new WebSourceParams.Builder(uri);
    }
}
