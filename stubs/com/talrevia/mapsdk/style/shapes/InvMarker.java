// Stand-in for the map SDK's InvMarker (com.talrevia.mapsdk.style.shapes), which is not in the
// tree: a marker with its position, icon, anchor, z-index, tag and click listener, kept as set.
package com.talrevia.mapsdk.style.shapes;

import android.graphics.PointF;

import androidx.annotation.DrawableRes;

import com.talrevia.mapsdk.geometry.LatLng;

public class InvMarker extends InvShape {
    public interface OnClickListener {
        /** Returns true when the click is handled. */
        boolean onClick(InvMarker marker);
    }

    private LatLng position = LatLng.INVALID;
    private InvImage iconImage;
    private PointF anchor = new PointF(0.5f, 1.0f);
    private Object tag;
    private boolean allowOverlapSymbols;
    private int zIndex;
    private OnClickListener onClickListener;

    public InvMarker() {
    }

    public InvMarker(@DrawableRes int iconResourceId) {
        this.iconImage = new InvImage(iconResourceId);
    }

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

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public boolean getAllowOverlapSymbols() {
        return allowOverlapSymbols;
    }

    public void setAllowOverlapSymbols(boolean allow) {
        this.allowOverlapSymbols = allow;
    }

    public int getZIndex() {
        return zIndex;
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    public OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(OnClickListener listener) {
        this.onClickListener = listener;
    }

    /** What a tap on the marker does: hands it to the click listener; false when there is none. */
    public boolean performClick() {
        return onClickListener != null && onClickListener.onClick(this);
    }
}
