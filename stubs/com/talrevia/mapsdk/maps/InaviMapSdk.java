// Stand-in for the map SDK's InaviMapSdk (com.talrevia.mapsdk.maps), which is not in the tree: the
// SDK's per-process entry, holding the app key the app declares in its manifest meta-data
// (com.talrevia.mapsdk.APP_KEY; empty when absent).
package com.talrevia.mapsdk.maps;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class InaviMapSdk {
    public static final String META_DATA_APP_KEY = "com.talrevia.mapsdk.APP_KEY";

    private static InaviMapSdk instance;

    private final String appKey;

    private InaviMapSdk(Context context) {
        String key = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) key = metaData.getString(META_DATA_APP_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        this.appKey = key != null ? key : "";
    }

    public static synchronized InaviMapSdk getInstance(Context context) {
        if (instance == null) instance = new InaviMapSdk(context.getApplicationContext());
        return instance;
    }

    public String getAppKey() {
        return appKey;
    }
}
