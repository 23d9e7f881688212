// Stand-in for the map SDK's ClusterManager (com.talrevia.mapsdk.style.clustering), which is not in
// the tree: keeps items and, on invalidate, groups them by a screen grid at the map's current zoom
// (cells of CELL_SIZE_PX pixels on 256-pixel web-mercator tiles). A group of at least
// minClusteringCount items becomes one cluster marker, other items get their own markers; the
// render listener fills each marker's options, and a tap on a marker goes to the click listener.
package com.talrevia.mapsdk.style.clustering;

import android.content.Context;

import com.talrevia.mapsdk.geometry.LatLng;
import com.talrevia.mapsdk.maps.InaviMap;
import com.talrevia.mapsdk.style.shapes.InvMarker;
import com.talrevia.mapsdk.style.shapes.InvMarkerOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ClusterManager<T extends ClusterItem> {
    public interface OnRenderListener<T extends ClusterItem> {
        void onRenderCluster(Cluster<T> cluster, InvMarkerOptions markerOptions);

        void onRenderClusterItem(T clusterItem, InvMarkerOptions markerOptions);
    }

    public interface OnClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster, InvMarkerOptions markerOptions);

        boolean onClusterItemClick(T clusterItem, InvMarkerOptions markerOptions);
    }

    static final int CELL_SIZE_PX = 80;

    private final InaviMap map;
    private final List<T> items = new ArrayList<>();
    private final List<InvMarker> markers = new ArrayList<>();
    private int minClusteringCount = 2;
    private OnRenderListener<T> onRenderListener;
    private OnClickListener<T> onClickListener;

    /** The context is where the SDK would draw its default icons; nothing is drawn here. */
    public ClusterManager(Context context, InaviMap map) {
        this.map = map;
    }

    public int getMinClusteringCount() {
        return minClusteringCount;
    }

    public void setMinClusteringCount(int count) {
        this.minClusteringCount = count;
    }

    public OnRenderListener<T> getOnRenderListener() {
        return onRenderListener;
    }

    public void setOnRenderListener(OnRenderListener<T> listener) {
        this.onRenderListener = listener;
    }

    public OnClickListener<T> getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(OnClickListener<T> listener) {
        this.onClickListener = listener;
    }

    public void addItem(T item) {
        items.add(item);
    }

    /** Removes every item and takes their markers off the map. */
    public void clearItems() {
        items.clear();
        removeMarkers();
    }

    /** The markers the last invalidate put on the map. */
    public List<InvMarker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /** Groups the items again and puts a fresh marker on the map for each cluster or lone item. */
    public void invalidate() {
        removeMarkers();
        double cellDegrees = CELL_SIZE_PX * 360.0 / (256.0 * Math.pow(2, map.getCameraPosition().zoom));
        Map<String, List<T>> cells = new LinkedHashMap<>();
        for (T item : items) {
            LatLng position = item.getPosition();
            String key = (long) Math.floor(position.latitude / cellDegrees) + ":" + (long) Math.floor(position.longitude / cellDegrees);
            List<T> cell = cells.get(key);
            if (cell == null) {
                cell = new ArrayList<>();
                cells.put(key, cell);
            }
            cell.add(item);
        }
        for (List<T> cell : cells.values()) {
            if (cell.size() >= minClusteringCount) {
                addClusterMarker(new Cluster<>(cell));
            } else {
                for (T item : cell) addItemMarker(item);
            }
        }
    }

    private void addClusterMarker(Cluster<T> cluster) {
        InvMarkerOptions options = new InvMarkerOptions();
        options.setPosition(cluster.getPosition());
        if (onRenderListener != null) onRenderListener.onRenderCluster(cluster, options);
        InvMarker marker = newMarker(options);
        marker.setOnClickListener(clicked -> {
            boolean handled = onClickListener != null && onClickListener.onClusterClick(cluster, options);
            apply(options, clicked);
            return handled;
        });
    }

    private void addItemMarker(T item) {
        InvMarkerOptions options = new InvMarkerOptions();
        options.setPosition(item.getPosition());
        if (onRenderListener != null) onRenderListener.onRenderClusterItem(item, options);
        InvMarker marker = newMarker(options);
        marker.setOnClickListener(clicked -> {
            boolean handled = onClickListener != null && onClickListener.onClusterItemClick(item, options);
            apply(options, clicked);
            return handled;
        });
    }

    private InvMarker newMarker(InvMarkerOptions options) {
        InvMarker marker = new InvMarker();
        apply(options, marker);
        marker.setMap(map);
        markers.add(marker);
        return marker;
    }

    private static void apply(InvMarkerOptions options, InvMarker marker) {
        marker.setPosition(options.getPosition());
        marker.setIconImage(options.getIconImage());
        marker.setAnchor(options.getAnchor());
        marker.setZIndex(options.getZIndex());
    }

    private void removeMarkers() {
        for (InvMarker marker : markers) marker.setMap(null);
        markers.clear();
    }
}
