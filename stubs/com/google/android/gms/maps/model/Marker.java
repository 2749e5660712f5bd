// A plain stand-in for Google Play services' maps, which no registry serves; it draws nothing.
package com.google.android.gms.maps.model;

import java.util.List;

public class Marker {
	private List<Marker> mMap;
	private LatLng mPosition;
	
	public Marker(List<Marker> map, LatLng position) {
		mMap = map;
		mPosition = position;
	}
	
	public LatLng getPosition() {
		return mPosition;
	}
	
	public void remove() {
		mMap.remove(this);
	}
}
