// A plain stand-in for Google Play services' maps, which no registry serves; it draws nothing.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public class CameraUpdateFactory {
	/**
	 * Works before maps are initialized; the real factory throws then.
	 */
	public static CameraUpdate newCameraPosition(CameraPosition position) {
		return new CameraUpdate(position);
	}
}
