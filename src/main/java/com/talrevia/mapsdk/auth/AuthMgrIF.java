/*
 * Base for authorization managers: subclasses supply the request URL and turn the JSON reply into
 * an AuthResult, while this class gathers app and SDK details for that URL and routes the reply to
 * the AuthCallback. App version data comes from the Context's PackageManager and the app key from
 * the InaviMapSdk singleton. As an HttpResponder, onResponse parses the body with the subclass
 * parser, then calls exactly one callback method.
 */
package com.talrevia.mapsdk.auth;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.talrevia.mapsdk.http.HttpResponder;
import com.talrevia.mapsdk.maps.InaviMapSdk;

import java.util.List;

public abstract class AuthMgrIF implements HttpResponder {
    private AuthCallback callback;
    private Context context;

    public abstract String getAuthURL();

    public abstract AuthResult parseResult(String json);

    public AuthMgrIF(AuthCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    /**
     * A NameNotFoundException yields null, and both version getters then fall back to an empty
     * string, so URL building never sees null here.
     */
    private PackageInfo getPackageInfo() {
        try {
            return this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String appVersionCode() {
        PackageInfo info = getPackageInfo();
        return info != null ? String.valueOf(info.versionCode) : "";
    }

    public String getAppKey() {
        InaviMapSdk sdk = InaviMapSdk.getInstance(this.context);
        return sdk.getAppKey();
    }

    public String getAppVersion() {
        PackageInfo info = getPackageInfo();
        return info != null ? info.versionName : "";
    }

    public String getOS() {
        return "A";
    }

    public String getPackageName() {
        return this.context.getPackageName();
    }

    public String getPlatform() {
        return "M";
    }

    public String getSdkVersion() {
        return "0.10.2";
    }

    @Override // com.talrevia.mapsdk.http.HttpResponder
    public void onResponse(int httpKind, String appKey, String appVersion, String OS, String platform, String pkgName, String sdkVersion, byte[] response) {
        // The bytes are decoded with the platform default charset; the subclass parsers return
        // null on malformed JSON, which is reported as status -1 with no message.
        AuthResult result = parseResult(new String(response));
        if (result == null) {
            this.callback.onFailure(-1, null, true);
        } else if (result.getResCode() != 0) {
            this.callback.onFailure(result.getResCode(), result.getResultMessage(), true);
        } else {
            String styleUrl = result.getStyleURL();
            if (styleUrl != null && !styleUrl.isEmpty()) {
                String hybridStyleUrl = result.getHybridStyleUrl();
                // An empty hybrid URL falls back to the main style URL, e.g. style "s1" with
                // hybrid "" yields onSuccess("s1", "s1", styles).
                if (TextUtils.isEmpty(hybridStyleUrl)) {
                    hybridStyleUrl = styleUrl;
                }
                List<AuthMapStyle> styles = result.getAuthMapStyles();
                this.callback.onSuccess(styleUrl, hybridStyleUrl, styles);
                return;
            }
            // A zero result code with no style URL is still a failure, reported with code 0.
            this.callback.onFailure(result.getResCode(), result.getResultMessage(), true);
        }
    }

    @Override // com.talrevia.mapsdk.http.HttpResponder
    public int getFailureType(Exception e) {
        return 0;
    }

    @Override // com.talrevia.mapsdk.http.HttpResponder
    public void handleFailure(int failureType, String msg) {
    }
}
