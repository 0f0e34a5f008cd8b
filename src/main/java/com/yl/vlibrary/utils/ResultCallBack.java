package com.yl.vlibrary.utils;

/**
 * Called on the main thread once the awaited work is done.
 */
public interface ResultCallBack {
    /**
     * Carries no data; it only signals that the work is done.
     */
    void next();
}
