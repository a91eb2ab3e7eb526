/*
 * Counts started activities across the application to tell listeners when the app becomes visible
 * or hidden. Only onActivityStarted and onActivityStopped do work. The count rising from 0 to 1
 * fires onForeground, and falling back to 0 fires onBackground. Moving between the app's own
 * activities fires nothing, because the next one starts before the previous one stops. The monitor
 * must be obtained through getInstance, which registers it for lifecycle callbacks.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells listeners when the app comes to the foreground (its first activity starts) and goes to
 * the background (its last started activity stops).
 */
public class ForegroundMonitor implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onForeground();

        void onBackground();
    }

    /**
     * The instance is tied to one Application; getInstance replaces it when asked with a different
     * one.
     */
    private static ForegroundMonitor instance;

    private final Application application;
    /**
     * Copy-on-write, so a listener may add or remove listeners while being notified without a
     * ConcurrentModificationException. Each loop sees the list as it was when the loop began.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Changed only from lifecycle callbacks, which the framework delivers on the main thread.
     */
    private int startedCount = 0;

    private ForegroundMonitor(Application application) {
        this.application = application;
    }

    /**
     * One monitor per application; the first call registers it with the application.
     */
    public static synchronized ForegroundMonitor getInstance(Context context) {
        // Any context maps to its Application, so activities and services share one monitor.
        Application application = context instanceof Application
                ? (Application) context : (Application) context.getApplicationContext();
        if (instance == null || instance.application != application) {
            instance = new ForegroundMonitor(application);
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        if (startedCount == 1) {
            for (Listener listener : listeners) {
                listener.onForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count from going negative, for example when an activity that started
        // before registration stops.
        if (startedCount > 0) {
            startedCount--;
            if (startedCount == 0) {
                for (Listener listener : listeners) {
                    listener.onBackground();
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
