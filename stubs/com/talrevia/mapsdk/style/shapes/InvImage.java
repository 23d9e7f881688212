// Stand-in for the map SDK's InvImage (com.talrevia.mapsdk.style.shapes), which is not in the tree:
// an icon for a marker or route pattern, from a bitmap or a drawable resource.
package com.talrevia.mapsdk.style.shapes;

import android.graphics.Bitmap;

import androidx.annotation.DrawableRes;

public final class InvImage {
    private final Bitmap bitmap;
    private final int resourceId;

    public InvImage(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.resourceId = 0;
    }

    public InvImage(@DrawableRes int resourceId) {
        this.bitmap = null;
        this.resourceId = resourceId;
    }

    /** The bitmap given, or null for a resource image. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /** The drawable resource given, or 0 for a bitmap image. */
    public int getResourceId() {
        return resourceId;
    }
}
