// Stand-in for the map SDK's InvInfoWindowViewAdapter (com.talrevia.mapsdk.style.shapes), which is
// not in the tree: makes the view an info window shows.
package com.talrevia.mapsdk.style.shapes;

import android.view.View;

public abstract class InvInfoWindowViewAdapter {
    public abstract View getView(InvInfoWindow infoWindow);
}
