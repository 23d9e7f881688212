// Stand-in for the map SDK's UiSettings (com.talrevia.mapsdk.maps), which is not in the tree: the
// map's control and gesture switches. They are kept as set; nothing is drawn or gestured here.
package com.talrevia.mapsdk.maps;

public final class UiSettings {
    private boolean logoClickEnabled = true;
    private boolean compassVisible = true;
    private boolean scaleBarVisible = true;
    private boolean tiltGesturesEnabled = true;
    private boolean rotateGesturesEnabled = true;

    public boolean isLogoClickEnabled() {
        return logoClickEnabled;
    }

    public void setLogoClickEnabled(boolean enabled) {
        logoClickEnabled = enabled;
    }

    public boolean isCompassVisible() {
        return compassVisible;
    }

    public void setCompassVisible(boolean visible) {
        compassVisible = visible;
    }

    public boolean isScaleBarVisible() {
        return scaleBarVisible;
    }

    public void setScaleBarVisible(boolean visible) {
        scaleBarVisible = visible;
    }

    public boolean isTiltGesturesEnabled() {
        return tiltGesturesEnabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGesturesEnabled = enabled;
    }

    public boolean isRotateGesturesEnabled() {
        return rotateGesturesEnabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }
}
