package com.yl.vlibrary.app;

import android.app.Application;

/**
 * A component's start; the host Application calls it from its own onCreate.
 */
public interface IComponentApplication {
    /**
     * The host Application is passed in to serve as the component's Context.
     */
    void onCreate(Application application);
}
