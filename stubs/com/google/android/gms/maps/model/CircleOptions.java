// A plain stand-in for Google Play services' maps, which no registry serves; it draws nothing.
package com.google.android.gms.maps.model;

public class CircleOptions {
	private LatLng mCenter;
	
	public CircleOptions center(LatLng center) {
		mCenter = center;
		return this;
	}
	
	/**
	 * Colors and radius are dropped; the real options keep them.
	 */
	public CircleOptions fillColor(int color) {
		return this;
	}
	
	public CircleOptions strokeColor(int color) {
		return this;
	}
	
	public CircleOptions radius(double radius) {
		return this;
	}
	
	public LatLng getCenter() {
		return mCenter;
	}
}
