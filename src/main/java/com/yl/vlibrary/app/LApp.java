package com.yl.vlibrary.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Base Application: keeps the instance and the activity on top, which code without a Context
 * (PermissionManager, the list views) reaches statically.
 */
public class LApp extends Application {

    private static LApp instance;
    /**
     * Cleared when it is the activity being destroyed, so it never holds a destroyed activity.
     */
    private static Activity activityTop;
    /**
     * Height in px of the launcher's bottom bar, which the tab pages keep free; the launcher sets
     * it once its bar is measured.
     */
    private int spaceHeight = 0;
    //最近一次插屏广告关闭的时间
    private long customTime = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first, so getInstance and getContext work for everything that runs afterwards.
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Set already on create, because views built inside onCreate ask for it.
                activityTop = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                activityTop = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Only the recorded activity is cleared; destroying one below it leaves the top
                // unchanged.
                if (activityTop == activity) activityTop = null;
            }
        });
    }

    public static LApp getInstance() {
        return instance;
    }

    public static Context getContext() {
        // Throws NullPointerException if called before onCreate has stored the instance.
        return instance.getApplicationContext();
    }

    /**
     * The activity created or resumed last and not yet destroyed; null when none is open.
     */
    public static Activity getActivityTop() {
        return activityTop;
    }

    public int getSpaceHeight() {
        return spaceHeight;
    }

    public void setSpaceHeight(int spaceHeight) {
        this.spaceHeight = spaceHeight;
    }

    public void recordCustomTime() {
        customTime = System.currentTimeMillis();
    }
}
