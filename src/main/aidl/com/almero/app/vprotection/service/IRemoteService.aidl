package com.almero.app.vprotection.service;

import com.almero.app.vprotection.service.IRemoteServiceCallback;

/**
 * MapService's binder: a screen registers to hear of each location update.
 */
interface IRemoteService {
    void registerCallback(IRemoteServiceCallback cb);
    void unregisterCallback(IRemoteServiceCallback cb);
}
