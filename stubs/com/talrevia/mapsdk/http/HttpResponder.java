// Stand-in for the map SDK's HttpResponder (com.talrevia.mapsdk.http), which is not in the tree:
// what the SDK's HTTP client reports an auth request's outcome to (AuthMgrIF implements it).
package com.talrevia.mapsdk.http;

public interface HttpResponder {
    void onResponse(int httpKind, String appKey, String appVersion, String OS, String platform, String pkgName, String sdkVersion, byte[] response);

    int getFailureType(Exception e);

    void handleFailure(int failureType, String msg);
}
