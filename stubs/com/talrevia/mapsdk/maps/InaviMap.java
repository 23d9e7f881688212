// Stand-in for the map SDK's InaviMap (com.talrevia.mapsdk.maps), which is not in the tree: the map
// behind a map view. The SDK draws through a renderer that is not rebuilt, so this map keeps what
// the app sets and reads: camera position and zoom limits, content padding, symbol scale, UI
// switches and the shapes on it. Camera moves end at once: the change listeners hear
// REASON_DEVELOPER, then the idle listeners are called.
package com.talrevia.mapsdk.maps;

import com.talrevia.mapsdk.style.shapes.InvShape;

import java.util.ArrayList;
import java.util.List;

public final class InaviMap {
    /** Reason given to OnCameraChangeListener for a move made through moveCamera. */
    public static final int REASON_DEVELOPER = 0;
    /** Reason given to OnCameraChangeListener for a move made by a user gesture. */
    public static final int REASON_GESTURE = -1;

    public interface OnCameraChangeListener {
        void onCameraChange(int reason);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    private final InvMapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<OnCameraChangeListener> cameraChangeListeners = new ArrayList<>();
    private final List<OnCameraIdleListener> cameraIdleListeners = new ArrayList<>();
    private final List<InvShape> shapes = new ArrayList<>();
    private final int[] padding = new int[4];
    private CameraPosition cameraPosition;
    private double minZoom = 0.0;
    private double maxZoom = 21.0;
    private double symbolScale = 1.0;

    InaviMap(InvMapView view, InvMapOptions options) {
        this.view = view;
        this.cameraPosition = options.getCamera();
        options.applyTo(uiSettings);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition next = update.resolve(cameraPosition, view.getWidth(), view.getHeight(), padding);
        cameraPosition = new CameraPosition(next.target, clampZoom(next.zoom));
        for (OnCameraChangeListener listener : new ArrayList<>(cameraChangeListeners)) {
            listener.onCameraChange(REASON_DEVELOPER);
        }
        for (OnCameraIdleListener listener : new ArrayList<>(cameraIdleListeners)) {
            listener.onCameraIdle();
        }
    }

    public void addOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListeners.add(listener);
    }

    public void addOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListeners.add(listener);
    }

    /** Content padding in pixels; camera targets and fitted bounds sit inside it. */
    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    public int[] getPadding() {
        return padding.clone();
    }

    public double getMaxZoom() {
        return maxZoom;
    }

    /** Caps this and every later camera zoom. */
    public void setMaxZoom(double maxZoom) {
        this.maxZoom = maxZoom;
        cameraPosition = new CameraPosition(cameraPosition.target, clampZoom(cameraPosition.zoom));
    }

    public double getSymbolScale() {
        return symbolScale;
    }

    public void setSymbolScale(double symbolScale) {
        this.symbolScale = symbolScale;
    }

    /** The shapes now on this map, in the order they were put on it. */
    public List<InvShape> getShapes() {
        return new ArrayList<>(shapes);
    }

    /** Takes every shape off this map. */
    public void clearShapes() {
        for (InvShape shape : new ArrayList<>(shapes)) {
            shape.setMap(null);
        }
    }

    /** Called by InvShape.setMap when a shape is put on this map. */
    public void addShape(InvShape shape) {
        if (!shapes.contains(shape)) shapes.add(shape);
    }

    /** Called by InvShape.setMap when a shape is taken off this map. */
    public void removeShape(InvShape shape) {
        shapes.remove(shape);
    }

    private double clampZoom(double zoom) {
        return Math.max(minZoom, Math.min(maxZoom, zoom));
    }
}
