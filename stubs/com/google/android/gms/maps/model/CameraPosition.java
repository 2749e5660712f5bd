// A plain stand-in for Google Play services' maps, which no registry serves; it draws nothing.
package com.google.android.gms.maps.model;

public class CameraPosition {
	public final LatLng target;
	public final float zoom;
	
	CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
	
	public static class Builder {
		private LatLng mTarget;
		private float mZoom;
		
		public Builder target(LatLng target) {
			mTarget = target;
			return this;
		}
		
		public Builder zoom(float zoom) {
			mZoom = zoom;
			return this;
		}
		
		/**
		 * A null target is kept; the real class throws.
		 */
		public CameraPosition build() {
			return new CameraPosition(mTarget, mZoom);
		}
	}
}
