/*
 * Resolves once, at class load, the hidden platform members needed to relaunch and stop an
 * activity, and makes each accessible. A lookup that throws leaves its field null instead of
 * failing class loading, so callers must check each field for null. A main-thread Handler is kept
 * alongside for posting work.
 */
package recreate;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.Callable;

/** The platform members that recreate an activity below API 28, each looked up once; null when absent. */
public final class ActivityRelauncher {
    public static final Class<?> threadClass = find(() -> Class.forName("android.app.ActivityThread"));
    public static final Field threadField = find(() -> Activity.class.getDeclaredField("mMainThread"));
    public static final Field tokenField = find(() -> Activity.class.getDeclaredField("mToken"));
    /**
     * Depends on threadClass: if that lookup failed, this one throws NullPointerException inside
     * find and ends up null too, so declaration order matters because statics initialise top to
     * bottom.
     */
    public static final Method relaunchMethod = find(() -> threadClass.getDeclaredMethod("requestRelaunchActivity",
            IBinder.class, List.class, List.class, int.class, boolean.class, Configuration.class,
            Configuration.class, boolean.class, boolean.class));
    public static final Method stopMethod = find(() -> threadClass.getDeclaredMethod("performStopActivity",
            IBinder.class, boolean.class, String.class));
    public static final Method fallbackStopMethod = find(() -> threadClass.getDeclaredMethod("performStopActivity",
            IBinder.class, boolean.class));
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static <T> T find(Callable<T> lookup) {
        try {
            T found = lookup.call();
            // Accessibility is granted here once, so callers can get and invoke the members
            // directly.
            if (found instanceof AccessibleObject) {
                ((AccessibleObject) found).setAccessible(true);
            }
            return found;
        } catch (Throwable e) {
            return null;
        }
    }
}
