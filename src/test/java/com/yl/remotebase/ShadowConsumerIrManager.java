/*
 * Robolectric shadow for ConsumerIrManager: it reports an emitter while hasIrEmitter is true and
 * keeps the carrier and pattern of each transmit() in static fields. The state outlives a test, so
 * reset() runs before each one.
 */
package com.yl.remotebase;

import android.content.Context;
import android.hardware.ConsumerIrManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The host's IR emitter, which Robolectric lacks: it records every transmission.
 */
@Implements(ConsumerIrManager.class)
public class ShadowConsumerIrManager {

    /**
     * Static and volatile so tests can change it and app threads see the change.
     */
    public static volatile boolean hasIrEmitter = true;
    /**
     * Only the latest carrier frequency is kept; zero until something is sent.
     */
    public static volatile int frequency;
    /**
     * CopyOnWriteArrayList lets app threads add while a test thread reads or clears it.
     */
    public static final List<int[]> patterns = new CopyOnWriteArrayList<>();

    public static void reset() {
        hasIrEmitter = true;
        frequency = 0;
        patterns.clear();
    }

    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected boolean hasIrEmitter() {
        return hasIrEmitter;
    }

    @Implementation
    protected void transmit(int carrierFrequency, int[] pattern) {
        frequency = carrierFrequency;
        // The array is stored as passed, in call order.
        patterns.add(pattern);
    }
}
