package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the reporting service's event (not the SDK itself): report() hands the event to the
 * client as one line, "name key=value&key=value..." with the fields in the order they were put.
 * Nothing is sent anywhere.
 */
public class ReportEvent {

    private final ReportClient client;

    private final String name;

    private final Map<String, String> fields = new LinkedHashMap<String, String>();

    public ReportEvent(ReportClient client, String name) {
        this.client = client;
        this.name = name;
    }

    public void put(String key, String value) {
        fields.put(key, value);
    }

    public void put(String key, int value) {
        fields.put(key, String.valueOf(value));
    }

    public void put(String key, long value) {
        fields.put(key, String.valueOf(value));
    }

    public void put(String key, boolean value) {
        fields.put(key, String.valueOf(value));
    }

    public void report() {
        StringBuilder line = new StringBuilder(name);
        String separator = " ";
        for (Map.Entry<String, String> field : fields.entrySet()) {
            line.append(separator).append(field.getKey()).append('=').append(field.getValue());
            separator = "&";
        }
        client.write(line.toString());
    }
}
