package com.talrevia.mapsdk

import android.Manifest
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng

/**
 * Last known device location through the fused location provider. The lookup starts when the
 * helper is made (if a location permission is granted); until it answers, the position is 0, 0.
 */
class Fg0(private val context: Context) {

    private var latitude = 0.0
    private var longitude = 0.0
    private var started = false

    init {
        start()
    }

    private fun start() {
        // An activity's field initialisers run before it has a base context; then the lookup waits for the first lastLatLng().
        if (context is ContextWrapper && context.baseContext == null) return
        started = true
        val granted = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .any { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
        if (granted) {
            try {
                LocationServices.getFusedLocationProviderClient(context).lastLocation
                    .addOnSuccessListener { location ->
                        location?.let {
                            latitude = it.latitude
                            longitude = it.longitude
                        }
                    }
            } catch (e: SecurityException) {
                e.printStackTrace()
            }
        }
    }

    fun lastLatLng(): LatLng {
        if (!started) start()
        return LatLng(latitude, longitude)
    }
}
