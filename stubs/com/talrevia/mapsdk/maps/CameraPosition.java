// Stand-in for the map SDK's CameraPosition (com.talrevia.mapsdk.maps), which is not in the tree:
// where the map camera looks (its target) and how close (its zoom level).
package com.talrevia.mapsdk.maps;

import com.talrevia.mapsdk.geometry.LatLng;

import java.io.Serializable;

public final class CameraPosition implements Serializable {
    private static final long serialVersionUID = 1L;

    public final LatLng target;
    public final double zoom;

    public CameraPosition(LatLng target, double zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    @Override
    public String toString() {
        return "CameraPosition(" + target + ", zoom " + zoom + ")";
    }
}
