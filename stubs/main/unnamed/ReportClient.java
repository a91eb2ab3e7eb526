package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the reporting service's client (not the SDK itself): nothing is sent anywhere.
 * Each reported event is appended as one line to EVENTS_FILE in the folder that the storage
 * settings name (getCacheDirName) under the context's cache dir.
 */
public class ReportClient {

    private static final String EVENTS_FILE = "events.txt";

    private InfocProvider provider;

    public void init(InfocProvider provider) {
        this.provider = provider;
    }

    /**
     * Appends the line and a line break. A failed write is logged and the event is dropped.
     */
    synchronized void write(String line) {
        File dir = new File(provider.getContext().getCacheDir(),
                provider.getStorageConfig().getCacheDirName());
        dir.mkdirs();
        OutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, EVENTS_FILE), true);
            out.write((line + "\n").getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
