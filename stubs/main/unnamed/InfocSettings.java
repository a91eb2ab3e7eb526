package unnamed;

/**
 * Stand-in for the reporting service's settings (not the SDK itself). Of InfocValues, the stand-in
 * uses only getCacheDirName: events are written to a file in that folder and nothing is sent.
 */
public class InfocSettings {

    /**
     * Names and batching values of the report storage.
     */
    public interface InfocValues {

        String getFormatFileName();

        String getControlFileName();

        String getSupportLibraryPath();

        String getCacheDirName();

        String getPreferenceName();

        int getBatchSize();

        int getMinBatchSize();

        int getFlushInterval();

        int getMaxCacheAge();
    }
}
