// Stand-in for the map SDK's InvMarkerOptions (com.talrevia.mapsdk.style.shapes), which is not in
// the tree: how a clustering marker is to look, filled in by the app's render listener.
package com.talrevia.mapsdk.style.shapes;

import android.graphics.PointF;

import com.talrevia.mapsdk.geometry.LatLng;

public final class InvMarkerOptions {
    private LatLng position = LatLng.INVALID;
    private InvImage iconImage;
    private PointF anchor = new PointF(0.5f, 1.0f);
    private int zIndex;

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public InvImage getIconImage() {
        return iconImage;
    }

    public void setIconImage(InvImage iconImage) {
        this.iconImage = iconImage;
    }

    public PointF getAnchor() {
        return anchor;
    }

    public void setAnchor(PointF anchor) {
        this.anchor = anchor;
    }

    public int getZIndex() {
        return zIndex;
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }
}
