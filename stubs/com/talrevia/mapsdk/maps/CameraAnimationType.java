// Stand-in for the map SDK's CameraAnimationType (com.talrevia.mapsdk.maps), which is not in the
// tree: how a camera move is animated. Nothing is drawn here, so every move ends at once.
package com.talrevia.mapsdk.maps;

public enum CameraAnimationType {
    None,
    Linear,
    Easing,
    Fly
}
