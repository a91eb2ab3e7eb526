package unnamed.shadows;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device's screen capture in Robolectric tests (see
 * ShadowMediaProjectionManager): no system service behind it. Virtual displays come from
 * Robolectric's DisplayManager; stop() tells the registered callbacks, as the system does.
 */
@Implements(MediaProjection.class)
public class ShadowMediaProjection {

    private DisplayManager displayManager;

    private final List<MediaProjection.Callback> callbacks = new ArrayList<>();

    @Implementation
    protected void __constructor__(Context context, IMediaProjection impl, DisplayManager displayManager) {
        this.displayManager = displayManager;
    }

    @Implementation
    protected void registerCallback(MediaProjection.Callback callback, Handler handler) {
        // The handler is ignored, and stop() calls onStop on the calling thread, while the
        // platform invokes callbacks on the given handler.
        callbacks.add(callback);
    }

    @Implementation
    protected void unregisterCallback(MediaProjection.Callback callback) {
        callbacks.remove(callback);
    }

    @Implementation
    protected VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags,
            Surface surface, VirtualDisplay.Callback callback, Handler handler) {
        return displayManager.createVirtualDisplay(name, width, height, dpi, surface, flags, callback, handler);
    }

    @Implementation
    protected void stop() {
        for (MediaProjection.Callback callback : new ArrayList<>(callbacks)) {
            callback.onStop();
        }
    }
}
