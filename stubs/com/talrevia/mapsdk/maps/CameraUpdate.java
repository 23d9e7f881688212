// Stand-in for the map SDK's CameraUpdate (com.talrevia.mapsdk.maps), which is not in the tree: a
// camera move, either to a target (and zoom) or to fit bounds inside padding; InaviMap.moveCamera
// applies it.
package com.talrevia.mapsdk.maps;

import com.talrevia.mapsdk.geometry.LatLng;
import com.talrevia.mapsdk.geometry.LatLngBounds;

public final class CameraUpdate {
    private final LatLng target;
    private final double zoom;
    private final LatLngBounds bounds;
    private final int[] boundsPadding;
    private CameraAnimationType animationType = CameraAnimationType.None;
    private long animationDuration;

    private CameraUpdate(LatLng target, double zoom, LatLngBounds bounds, int[] boundsPadding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.boundsPadding = boundsPadding;
    }

    /** Moves the target and keeps the current zoom. */
    public static CameraUpdate targetTo(LatLng target) {
        return new CameraUpdate(target, Double.NaN, null, null);
    }

    public static CameraUpdate targetTo(LatLng target, double zoom) {
        return new CameraUpdate(target, zoom, null, null);
    }

    public static CameraUpdate fitBounds(LatLngBounds bounds, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        return new CameraUpdate(null, Double.NaN, bounds, new int[]{paddingLeft, paddingTop, paddingRight, paddingBottom});
    }

    public CameraUpdate setAnimationType(CameraAnimationType type) {
        this.animationType = type;
        return this;
    }

    public CameraUpdate setAnimationType(CameraAnimationType type, long durationMillis) {
        this.animationType = type;
        this.animationDuration = durationMillis;
        return this;
    }

    public CameraAnimationType getAnimationType() {
        return animationType;
    }

    public long getAnimationDuration() {
        return animationDuration;
    }

    /**
     * The camera this update gives from {@code current} on a viewport of {@code width} x
     * {@code height} pixels less the map's content padding. Bounds are fitted with web-mercator
     * arithmetic on 256-pixel tiles; with no viewport size the zoom is kept.
     */
    CameraPosition resolve(CameraPosition current, int width, int height, int[] contentPadding) {
        if (bounds == null) {
            return new CameraPosition(target, Double.isNaN(zoom) ? current.zoom : zoom);
        }
        LatLng center = bounds.getCenter();
        int usableWidth = width - contentPadding[0] - contentPadding[2] - boundsPadding[0] - boundsPadding[2];
        int usableHeight = height - contentPadding[1] - contentPadding[3] - boundsPadding[1] - boundsPadding[3];
        if (usableWidth <= 0 || usableHeight <= 0) {
            return new CameraPosition(center, current.zoom);
        }
        double lngSpan = (bounds.getNorthEast().longitude - bounds.getSouthWest().longitude) / 360.0;
        double ySpan = (mercatorY(bounds.getNorthEast().latitude) - mercatorY(bounds.getSouthWest().latitude)) / (2 * Math.PI);
        double zoomX = lngSpan > 0 ? log2(usableWidth / (256.0 * lngSpan)) : Double.POSITIVE_INFINITY;
        double zoomY = ySpan > 0 ? log2(usableHeight / (256.0 * ySpan)) : Double.POSITIVE_INFINITY;
        double fitted = Math.min(zoomX, zoomY);
        return new CameraPosition(center, Double.isInfinite(fitted) ? current.zoom : fitted);
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 * Math.log((1 + sin) / (1 - sin));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
