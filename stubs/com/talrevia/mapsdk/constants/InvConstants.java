// Stand-in for the map SDK's InvConstants (com.talrevia.mapsdk.constants), which is not in the tree:
// the SDK's default camera, which the app uses as its starting and fallback map position (the
// same coordinate the app's GeoLocation falls back to).
package com.talrevia.mapsdk.constants;

import com.talrevia.mapsdk.geometry.LatLng;
import com.talrevia.mapsdk.maps.CameraPosition;

public final class InvConstants {
    public static final CameraPosition POSITION_INAVI = new CameraPosition(new LatLng(37.40202, 127.110259), 17.0);

    private InvConstants() {
    }
}
