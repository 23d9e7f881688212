/*
 * Authorizes against a cloud endpoint whose URL comes from a format template, mapping the JSON
 * reply onto NHNAuthResult with Gson.
 */
package com.talrevia.mapsdk.auth;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.talrevia.mapsdk.constants.InvDefine;

public class NHNAuthMgr extends AuthMgrIF {
    public NHNAuthMgr(AuthCallback callback, Context context) {
        super(callback, context);
    }

    @Override // com.talrevia.mapsdk.auth.AuthMgrIF
    public String getAuthURL() {
        // The seven values fill the template in this order: app key, OS "A", platform "M", package
        // name, app version name, SDK version, version code.
        String url = String.format(InvDefine.getCloudUrl(), getAppKey(), getOS(), getPlatform(), getPackageName(), getAppVersion(), getSdkVersion(), appVersionCode());
        String.format(InvDefine.getCloudSimpleUrl(), getAppKey(), getOS());
        return url;
    }

    @Override // com.talrevia.mapsdk.auth.AuthMgrIF
    public AuthResult parseResult(String json) {
        AuthResult result = null;
        try {
            // Malformed JSON leaves result null, which the base class reports as status -1.
            result = new Gson().fromJson(json, NHNAuthResult.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return result;
    }
}
