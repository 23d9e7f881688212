/*
 * Authorizes against the development endpoint: the URL comes from a format template, and Gson maps
 * the reply onto DevAuthResult.
 */
package com.talrevia.mapsdk.auth;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.talrevia.mapsdk.constants.InvDefine;

public class DevAuthMgr extends AuthMgrIF {
    public DevAuthMgr(AuthCallback callback, Context context) {
        super(callback, context);
    }

    @Override // com.talrevia.mapsdk.auth.AuthMgrIF
    public String getAuthURL() {
        // The template is filled in order with platform "M", app version name, SDK version and
        // version code; the app key is not included.
        String url = String.format(InvDefine.getDevUrl(), getPlatform(), getAppVersion(), getSdkVersion(), appVersionCode());
        return url;
    }

    @Override // com.talrevia.mapsdk.auth.AuthMgrIF
    public AuthResult parseResult(String json) {
        AuthResult result = null;
        try {
            // Malformed JSON is caught and leaves result null, which onResponse reports as status
            // -1.
            result = new Gson().fromJson(json, DevAuthResult.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return result;
    }
}
