// A plain stand-in for Google Play services' maps, which no registry serves; it draws nothing.
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

public class MapsInitializer {
	/**
	 * Never throws here; the real one throws when Play services is missing.
	 */
	public static void initialize(Context context) throws GooglePlayServicesNotAvailableException {
	}
}
