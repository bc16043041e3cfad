// Stand-in for Google Maps' model classes (Play services), see Maps.kt.
package com.google.android.gms.maps.model

import com.google.android.gms.maps.GoogleMap

data class LatLng(val latitude: Double, val longitude: Double)

class MarkerOptions {
    var position: LatLng? = null
        private set

    fun position(latLng: LatLng): MarkerOptions {
        position = latLng
        return this
    }
}

class Marker(val position: LatLng, private val map: GoogleMap) {
    fun remove() {
        map.markers.remove(this)
    }
}
