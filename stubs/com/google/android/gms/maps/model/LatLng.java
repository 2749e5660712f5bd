// A plain stand-in for Google Play services' maps, which no registry serves; it draws nothing.
package com.google.android.gms.maps.model;

public class LatLng {
	public final double latitude;
	public final double longitude;
	
	/**
	 * Kept as given; the real class clamps latitude to -90 to 90 and wraps longitude.
	 */
	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
