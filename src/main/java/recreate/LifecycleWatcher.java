/*
 * Application-wide lifecycle callback tied to one recreated activity. Only the pause of that
 * activity acts: once a token has been set, it is taken and the old instance is stopped through
 * the activity's thread by reflection. All other callbacks are empty, so the watcher does nothing
 * else until it is unregistered.
 */
package recreate;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** Watches a recreated activity; once it has the old instance's token, stops that instance when it pauses. */
public final class LifecycleWatcher implements Application.ActivityLifecycleCallbacks {
    public Object token;
    private final Activity activity;

    public LifecycleWatcher(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityPaused(Activity paused) {
        if (paused != activity || token == null) {
            return;
        }
        // Taken once: stopping pauses the activity again.
        Object oldToken = token;
        token = null;
        // Any failure, such as a missing thread field or stop method, is swallowed, so this
        // callback never throws.
        try {
            Object thread = ActivityRelauncher.threadField.get(paused);
            // The three-argument stop, which takes a reason, is preferred; the two-argument form
            // is used when that one was not found.
            if (ActivityRelauncher.stopMethod != null) {
                ActivityRelauncher.stopMethod.invoke(thread, oldToken, false, "recreate");
            } else {
                ActivityRelauncher.fallbackStopMethod.invoke(thread, oldToken, false);
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onActivityCreated(Activity created, Bundle state) {
    }

    @Override
    public void onActivityStarted(Activity started) {
    }

    @Override
    public void onActivityResumed(Activity resumed) {
    }

    @Override
    public void onActivityStopped(Activity stopped) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity saved, Bundle state) {
    }

    @Override
    public void onActivityDestroyed(Activity destroyed) {
    }
}
