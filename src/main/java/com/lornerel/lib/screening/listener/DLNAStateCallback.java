package com.lornerel.lib.screening.listener;

/**
 * Told by DLNAManager, on the main thread, when its discovery and media server are running and
 * when they have stopped or could not start.
 */
public interface DLNAStateCallback {

    void onConnected();

    /**
     * Covers both a normal stop and a failed start.
     */
    void onDisconnected();
}
