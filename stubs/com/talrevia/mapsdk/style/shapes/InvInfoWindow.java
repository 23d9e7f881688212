// Stand-in for the map SDK's InvInfoWindow (com.talrevia.mapsdk.style.shapes), which is not in the
// tree: a window opened over a marker. Put on a map, it asks its adapter for its view and keeps it
// (getContentView); taken off, it drops it. Nothing is drawn on the map.
package com.talrevia.mapsdk.style.shapes;

import android.graphics.PointF;
import android.view.View;

import com.talrevia.mapsdk.maps.InaviMap;

public class InvInfoWindow extends InvShape {
    private InvInfoWindowViewAdapter adapter;
    private InvMarker marker;
    private PointF offset = new PointF(0f, 0f);
    private View contentView;

    public InvInfoWindowViewAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(InvInfoWindowViewAdapter adapter) {
        this.adapter = adapter;
    }

    public InvMarker getMarker() {
        return marker;
    }

    public void setMarker(InvMarker marker) {
        this.marker = marker;
    }

    public PointF getOffset() {
        return offset;
    }

    public void setOffset(PointF offset) {
        this.offset = offset;
    }

    /** The view the adapter made when the window was last put on a map; null while it is off. */
    public View getContentView() {
        return contentView;
    }

    @Override
    public void setMap(InaviMap map) {
        super.setMap(map);
        contentView = map != null && adapter != null ? adapter.getView(this) : null;
    }
}
