// A plain stand-in for Google Play services' maps, which no registry serves; it draws nothing.
package com.google.android.gms.common;

/**
 * Carries no error code, unlike the real exception.
 */
public class GooglePlayServicesNotAvailableException extends Exception {
}
