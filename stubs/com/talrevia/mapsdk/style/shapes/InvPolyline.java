// Stand-in for the map SDK's InvPolyline (com.talrevia.mapsdk.style.shapes), which is not in the
// tree: a line through coordinates, kept as set.
package com.talrevia.mapsdk.style.shapes;

import com.talrevia.mapsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

public class InvPolyline extends InvShape {
    private List<LatLng> coords = new ArrayList<>();

    public List<LatLng> getCoords() {
        return coords;
    }

    public void setCoords(List<LatLng> coords) {
        this.coords = new ArrayList<>(coords);
    }
}
