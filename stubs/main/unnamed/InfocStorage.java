package unnamed;

import android.content.Context;

/**
 * Stand-in for the reporting service's network settings (not the SDK itself). The stand-in sends
 * nothing, so it only keeps the context it was given.
 */
public class InfocStorage {

    private final Context context;

    public InfocStorage(Context context) {
        this.context = context;
    }
}
