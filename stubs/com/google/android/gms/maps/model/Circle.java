// A plain stand-in for Google Play services' maps, which no registry serves; it draws nothing.
package com.google.android.gms.maps.model;

import java.util.List;

public class Circle {
	private List<Circle> mMap;
	private LatLng mCenter;
	
	public Circle(List<Circle> map, LatLng center) {
		mMap = map;
		mCenter = center;
	}
	
	public LatLng getCenter() {
		return mCenter;
	}
	
	public void remove() {
		mMap.remove(this);
	}
}
