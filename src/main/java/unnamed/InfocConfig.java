/*
 * Returns fixed settings for the event storage layer: names for the format and control files, the
 * cache directory and the preferences, a support library path, and batch sizes and timing values
 * as constants.
 */
package unnamed;

public class InfocConfig implements InfocSettings.InfocValues {

    private static final String TAG = "oi";

    @Override
    public String getFormatFileName() {
        return "kfmt.dat";
    }

    @Override
    public String getControlFileName() {
        return "kctrl.dat";
    }

    @Override
    public String getSupportLibraryPath() {
        return "/lib/libcmcm_support.so";
    }

    @Override
    public String getCacheDirName() {
        return "infoc_cache";
    }

    @Override
    public String getPreferenceName() {
        return "infoc_preference";
    }

    @Override
    public int getBatchSize() {
        return 2000;
    }

    @Override
    public int getMinBatchSize() {
        return 500;
    }

    @Override
    public int getFlushInterval() {
        // 120000, in the same unit as getMaxCacheAge.
        return 120000;
    }

    @Override
    public int getMaxCacheAge() {
        // Evaluates to 600000, five times the flush interval of 120000.
        return 10 * 60 * 1000;
    }
}
