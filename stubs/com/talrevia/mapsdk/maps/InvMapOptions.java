// Stand-in for the map SDK's InvMapOptions (com.talrevia.mapsdk.maps), which is not in the tree:
// the starting camera and control switches a map view or fragment is created with.
package com.talrevia.mapsdk.maps;

import com.talrevia.mapsdk.constants.InvConstants;

import java.io.Serializable;

public final class InvMapOptions implements Serializable {
    private static final long serialVersionUID = 1L;

    private CameraPosition camera = InvConstants.POSITION_INAVI;
    private boolean scaleBarVisible = true;
    private boolean compassVisible = true;
    private boolean rotateGesturesEnabled = true;
    private boolean tiltGesturesEnabled = true;
    private boolean textureViewMode;

    public InvMapOptions camera(CameraPosition camera) {
        this.camera = camera;
        return this;
    }

    public InvMapOptions scaleBarVisible(boolean visible) {
        this.scaleBarVisible = visible;
        return this;
    }

    public InvMapOptions compassVisible(boolean visible) {
        this.compassVisible = visible;
        return this;
    }

    public InvMapOptions rotateGesturesEnabled(boolean enabled) {
        this.rotateGesturesEnabled = enabled;
        return this;
    }

    public InvMapOptions tiltGesturesEnabled(boolean enabled) {
        this.tiltGesturesEnabled = enabled;
        return this;
    }

    /** Kept for the caller; the plain view here has no surface to choose. */
    public InvMapOptions textureViewMode(boolean enabled) {
        this.textureViewMode = enabled;
        return this;
    }

    CameraPosition getCamera() {
        return camera;
    }

    void applyTo(UiSettings settings) {
        settings.setScaleBarVisible(scaleBarVisible);
        settings.setCompassVisible(compassVisible);
        settings.setRotateGesturesEnabled(rotateGesturesEnabled);
        settings.setTiltGesturesEnabled(tiltGesturesEnabled);
    }
}
