// A plain stand-in for Google Play services' maps, which no registry serves; it draws nothing.
package com.google.android.gms.maps.model;

public class BitmapDescriptorFactory {
	/**
	 * Ignores the resource id; the real factory loads that image.
	 */
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor();
	}
}
