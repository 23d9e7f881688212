// Stand-in for the map SDK's shape base (com.talrevia.mapsdk.style.shapes), which is not in the
// tree: something that can be put on one InaviMap at a time. The renderer is not rebuilt, so a
// shape is only recorded on its map (InaviMap.getShapes) until it is taken off or cleared.
package com.talrevia.mapsdk.style.shapes;

import com.talrevia.mapsdk.maps.InaviMap;

public abstract class InvShape {
    private InaviMap map;

    public InaviMap getMap() {
        return map;
    }

    /** Puts this shape on {@code map}, taking it off the map it was on; null takes it off. */
    public void setMap(InaviMap map) {
        if (this.map == map) return;
        if (this.map != null) this.map.removeShape(this);
        this.map = map;
        if (map != null) map.addShape(this);
    }
}
