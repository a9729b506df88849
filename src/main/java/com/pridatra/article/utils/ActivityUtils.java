/*
 * Tracks the one activity currently resumed in a static field, fed by lifecycle callbacks that App
 * registers at start, so any code can ask whether a given activity is in front. Only the resumed
 * and paused callbacks change the field; the others are required by the interface and do nothing.
 */
package com.pridatra.article.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ActivityUtils {
    private static Activity resumed;

    /**
     * Follows which activity is resumed, for isForeground.
     */
    public static void register(Application app) {
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                resumed = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Clears only when the paused activity is the one recorded, so a pause of any
                // other activity leaves the record alone.
                if (resumed == activity) {
                    resumed = null;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * True while the activity is the resumed one in front.
     */
    public static boolean isForeground(Activity activity) {
        // Compares references. It returns false for every activity between a pause and the next
        // resume.
        return resumed == activity;
    }
}
