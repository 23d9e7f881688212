// Stand-in for the map SDK's OnMapReadyCallback (com.talrevia.mapsdk.maps), which is not in the
// tree: told once a map view or fragment has its InaviMap.
package com.talrevia.mapsdk.maps;

public interface OnMapReadyCallback {
    void onMapReady(InaviMap map);
}
