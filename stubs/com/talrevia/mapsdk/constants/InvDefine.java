// Stand-in for the map SDK's InvDefine (com.talrevia.mapsdk.constants), which is not in the tree:
// the auth request URL formats the auth managers fill in (DevAuthMgr, NHNAuthMgr). The SDK's auth
// server is not rebuilt or called; the formats name the placeholder host auth.example, as
// LGAuthMgr's URL does, with one %s per argument the callers pass, in their order.
package com.talrevia.mapsdk.constants;

public final class InvDefine {
    private InvDefine() {
    }

    /** platform, appVersion, sdkVersion, appVersionCode */
    public static String getDevUrl() {
        return "https://auth.example/maps/dev/sdk?platform=%s&appVersion=%s&sdkVersion=%s&appVersionCode=%s";
    }

    /** appKey, keyKind (OS), platform, pkgName, appVersion, sdkVersion, appVersionCode */
    public static String getCloudUrl() {
        return "https://auth.example/maps/v3.0/appkeys/%s/maps/sdk?keyKind=%s&platform=%s&pkgName=%s&appVersion=%s&sdkVersion=%s&appVersionCode=%s";
    }

    /** appKey, keyKind (OS) */
    public static String getCloudSimpleUrl() {
        return "https://auth.example/maps/v3.0/appkeys/%s/maps?keyKind=%s";
    }
}
