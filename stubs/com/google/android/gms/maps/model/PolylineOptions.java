// A plain stand-in for Google Play services' maps, which no registry serves; it draws nothing.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {
	private List<LatLng> mPoints = new ArrayList<LatLng>();
	
	/**
	 * Width, color and geodesic are dropped; the real options keep them.
	 */
	public PolylineOptions width(float width) {
		return this;
	}
	
	public PolylineOptions color(int color) {
		return this;
	}
	
	public PolylineOptions geodesic(boolean geodesic) {
		return this;
	}
	
	public PolylineOptions add(LatLng point) {
		mPoints.add(point);
		return this;
	}
	
	public List<LatLng> getPoints() {
		return mPoints;
	}
}
