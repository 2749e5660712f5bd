// A plain stand-in for Google Play services' maps, which no registry serves; it draws nothing.
package com.google.android.gms.maps.model;

public class MarkerOptions {
	private LatLng mPosition;
	
	public MarkerOptions position(LatLng position) {
		mPosition = position;
		return this;
	}
	
	/**
	 * The icon is dropped; the real options keep it.
	 */
	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}
	
	public LatLng getPosition() {
		return mPosition;
	}
}
