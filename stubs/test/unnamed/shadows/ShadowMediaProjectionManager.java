package unnamed.shadows;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * Stand-in for the device's screen capture in Robolectric tests, which have no shadow for it.
 * A granted consent result (RESULT_OK with data) gives a MediaProjection handled by
 * ShadowMediaProjection; anything else gives null, as on a device. Use both shadows together.
 */
@Implements(MediaProjectionManager.class)
public class ShadowMediaProjectionManager {

    @Implementation
    protected MediaProjection getMediaProjection(int resultCode, Intent resultData) {
        if (resultCode != Activity.RESULT_OK || resultData == null) {
            return null;
        }
        Context context = RuntimeEnvironment.getApplication();
        // Passes a null IMediaProjection, where the platform wraps the one carried in resultData.
        return Shadow.newInstance(MediaProjection.class,
                new Class<?>[]{Context.class, IMediaProjection.class, DisplayManager.class},
                new Object[]{context, null, context.getSystemService(DisplayManager.class)});
    }
}
