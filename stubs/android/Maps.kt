// Stand-in for Google Maps (Play services): no map tiles or renderer can be had here. The map keeps
// its markers and camera and shows them as text.
package com.google.android.gms.maps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

open class SupportMapFragment : Fragment() {

    private val map = GoogleMap()
    private var label: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        map.onChange = { label?.text = map.toString() }
        return TextView(inflater.context).also { label = it }
    }

    fun getMapAsync(callback: OnMapReadyCallback) = callback.onMapReady(map)
}

fun interface OnMapReadyCallback {
    fun onMapReady(googleMap: GoogleMap)
}

class GoogleMap {
    val markers = ArrayList<Marker>()
    var cameraTarget: LatLng? = null
    var cameraZoom = 0f
    internal var onChange: () -> Unit = {}

    fun addMarker(options: MarkerOptions): Marker {
        val marker = Marker(options.position!!, this)
        markers.add(marker)
        onChange()
        return marker
    }

    /**
     * Sets the camera at once, whereas Google Maps moves it over an animation; the zoom is kept in
     * cameraZoom, which the real GoogleMap does not expose.
     */
    fun animateCamera(update: CameraUpdate) {
        cameraTarget = update.target
        cameraZoom = update.zoom
        onChange()
    }

    override fun toString() = markers.joinToString("\n") { "${it.position.latitude}, ${it.position.longitude}" }
}

class CameraUpdate(val target: LatLng, val zoom: Float)

object CameraUpdateFactory {
    fun newLatLngZoom(latLng: LatLng, zoom: Float) = CameraUpdate(latLng, zoom)
}
