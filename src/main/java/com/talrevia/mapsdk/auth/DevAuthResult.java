/*
 * Holds one auth reply as Gson fills it, with each private field taken from the JSON name that
 * matches it. The AuthResult getters hand the values out unchanged, and nothing here sets them.
 */
package com.talrevia.mapsdk.auth;

import java.util.List;

/**
 * The Dev auth server's response, read by DevAuthMgr.parseResult with Gson.
 */
public class DevAuthResult implements AuthResult {
    /**
     * A reply without this field leaves it at 0, and the reference fields below stay null.
     */
    private int resCode;
    private String resultMessage;
    private String styleURL;
    private String hybridStyleUrl;
    private List<AuthMapStyle> authMapStyles;

    @Override
    public List<AuthMapStyle> getAuthMapStyles() {
        return authMapStyles;
    }

    @Override
    public String getHybridStyleUrl() {
        return hybridStyleUrl;
    }

    @Override
    public int getResCode() {
        return resCode;
    }

    @Override
    public String getResultMessage() {
        return resultMessage;
    }

    @Override
    public String getStyleURL() {
        return styleURL;
    }
}
