/*
 * Authorizes by building a REST-style URL from the app key and app metadata, then mapping the JSON
 * reply onto LGAuthResult with Gson.
 */
package com.talrevia.mapsdk.auth;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class LGAuthMgr extends AuthMgrIF {
    public LGAuthMgr(AuthCallback callback, Context context) {
        super(callback, context);
    }

    @Override // com.talrevia.mapsdk.auth.AuthMgrIF
    public String getAuthURL() {
        String str = new Uri.Builder().scheme("https").authority("auth.example").appendPath("maps").appendPath("v3.0").appendPath("appkeys").appendPath(getAppKey()).appendPath("maps").appendPath("sdk").appendQueryParameter("keyKind", getOS()).appendQueryParameter("pkgName", getPackageName()).appendQueryParameter("platform", getPlatform()).appendQueryParameter("appVersion", getAppVersion()).appendQueryParameter("appVersionCode", appVersionCode()).appendQueryParameter("sdkVersion", getSdkVersion()).build().toString();
        return str;
    }

    @Override // com.talrevia.mapsdk.auth.AuthMgrIF
    public AuthResult parseResult(String json) {
        AuthResult result = null;
        try {
            // On a JsonSyntaxException the result stays null, and onResponse then reports status
            // -1.
            result = new Gson().fromJson(json, LGAuthResult.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return result;
    }
}
