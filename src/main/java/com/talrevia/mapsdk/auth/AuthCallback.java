/*
 * Receives an authorization outcome: a failure status and message, or style URLs and map styles.
 */
package com.talrevia.mapsdk.auth;

import java.util.List;

public interface AuthCallback {
    void onFailure(int status, String error, boolean checkKey);

    void onSuccess(String styleJson, String hybridStyleJson, List<AuthMapStyle> mapStyles);
}
