// Stand-in for the map SDK's ClusterItem (com.talrevia.mapsdk.style.clustering), which is not in the
// tree: an item a ClusterManager places on the map and groups by position.
package com.talrevia.mapsdk.style.clustering

import com.talrevia.mapsdk.geometry.LatLng

interface ClusterItem {
    val position: LatLng
}
