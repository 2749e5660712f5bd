// A plain stand-in for Google Play services' maps, which no registry serves; it draws nothing.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps what it is given: the markers and circles still on the map, every polyline, the last camera.
 */
public class GoogleMap {
	private List<Marker> mMarkers = new ArrayList<Marker>();
	private List<Circle> mCircles = new ArrayList<Circle>();
	private List<PolylineOptions> mPolylines = new ArrayList<PolylineOptions>();
	private CameraUpdate mCamera;
	
	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(mMarkers, options.getPosition());
		mMarkers.add(marker);
		return marker;
	}
	
	public Circle addCircle(CircleOptions options) {
		Circle circle = new Circle(mCircles, options.getCenter());
		mCircles.add(circle);
		return circle;
	}
	
	public void addPolyline(PolylineOptions options) {
		mPolylines.add(options);
	}
	
	public void animateCamera(CameraUpdate update) {
		mCamera = update;
	}
	
	public void setMyLocationEnabled(boolean enabled) {
	}
	
	public List<Marker> getMarkers() {
		return mMarkers;
	}
	
	public List<Circle> getCircles() {
		return mCircles;
	}
	
	public List<PolylineOptions> getPolylines() {
		return mPolylines;
	}
	
	/**
	 * Null until animateCamera, which applies at once; the real map always has a camera position.
	 */
	public CameraPosition getCameraPosition() {
		return mCamera == null ? null : mCamera.mPosition;
	}
}
