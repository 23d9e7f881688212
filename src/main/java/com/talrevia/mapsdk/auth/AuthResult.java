package com.talrevia.mapsdk.auth;

import java.util.List;

/**
 * A getResCode of 0 means success. Any other value reaches onFailure.
 */
public interface AuthResult {
    List<AuthMapStyle> getAuthMapStyles();

    String getHybridStyleUrl();

    int getResCode();

    String getResultMessage();

    String getStyleURL();
}
