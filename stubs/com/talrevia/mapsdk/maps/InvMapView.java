// Stand-in for the map SDK's InvMapView (com.talrevia.mapsdk.maps), which is not in the tree: the
// view that shows a map. The renderer is not rebuilt, so the view shows a plain background; after
// onCreate it holds an InaviMap and hands it to getMapAsync callbacks on the main thread.
package com.talrevia.mapsdk.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class InvMapView extends FrameLayout {
    private static final int BACKGROUND_COLOR = Color.rgb(0xEE, 0xEE, 0xE8);

    private final InvMapOptions options;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<>();
    private InaviMap map;

    public InvMapView(Context context) {
        this(context, new InvMapOptions());
    }

    public InvMapView(Context context, InvMapOptions options) {
        super(context);
        this.options = options;
        setBackgroundColor(BACKGROUND_COLOR);
    }

    public void onCreate(Bundle savedInstanceState) {
        if (map != null) return;
        map = new InaviMap(this, options);
        for (OnMapReadyCallback callback : pendingCallbacks) {
            deliver(callback);
        }
        pendingCallbacks.clear();
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    /** Drops the callbacks still waiting for the map. */
    public void onDestroy() {
        pendingCallbacks.clear();
        mainHandler.removeCallbacksAndMessages(null);
    }

    /** Calls back once the map exists (after onCreate), always from the main thread's queue. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (map == null) {
            pendingCallbacks.add(callback);
        } else {
            deliver(callback);
        }
    }

    private void deliver(OnMapReadyCallback callback) {
        mainHandler.post(() -> callback.onMapReady(map));
    }
}
