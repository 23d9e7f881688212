// Stand-in for the map SDK's Cluster (com.talrevia.mapsdk.style.clustering), which is not in the
// tree: items grouped under one marker, placed at their mean position.
package com.talrevia.mapsdk.style.clustering;

import com.talrevia.mapsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Cluster<T extends ClusterItem> {
    private final List<T> items;
    private final LatLng position;

    Cluster(List<T> items) {
        this.items = Collections.unmodifiableList(new ArrayList<>(items));
        double latitude = 0;
        double longitude = 0;
        for (T item : items) {
            latitude += item.getPosition().latitude;
            longitude += item.getPosition().longitude;
        }
        this.position = new LatLng(latitude / items.size(), longitude / items.size());
    }

    public LatLng getPosition() {
        return position;
    }

    public int getCount() {
        return items.size();
    }

    /** The items in the order they were added to the manager. */
    public List<T> getItems() {
        return items;
    }
}
