// A plain stand-in for Google Play services' maps, which no registry serves; it draws nothing.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public class CameraUpdate {
	final CameraPosition mPosition;
	
	CameraUpdate(CameraPosition position) {
		mPosition = position;
	}
}
