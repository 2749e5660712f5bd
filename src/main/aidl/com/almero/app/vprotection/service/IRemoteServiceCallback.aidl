package com.almero.app.vprotection.service;

import android.os.Bundle;

/**
 * Called by MapService when a location request ends; data holds "LOCATIONS" on success.
 */
oneway interface IRemoteServiceCallback {
    void completeGetLocation(boolean location, in Bundle data);
}
