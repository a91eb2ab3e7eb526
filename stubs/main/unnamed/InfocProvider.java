package unnamed;

import android.content.Context;

/**
 * Stand-in for the reporting service's environment interface (not the SDK itself): what the
 * client asks of the app. Nothing is sent anywhere.
 */
public interface InfocProvider {

    String getUdid();

    Context getContext();

    Boolean isDebug();

    InfocSettings.InfocValues getStorageConfig();

    InfocStorage getNetworkConfig();
}
