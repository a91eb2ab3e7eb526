/*
 * Checks KeyValueStore's round trip. An unset key reads null, and setValue returns 1 both for the
 * first insert and for an update of the same key. An empty value is refused with 0 and leaves the
 * stored value as it was.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeyValueStoreTest {

    @Test
    public void setUpdateGet() {
        KeyValueStore store = new KeyValueStore(RuntimeEnvironment.getApplication());
        assertNull(store.getValue("channel"));

        assertEquals(1, store.setValue("channel", "1023"));
        assertEquals("1023", store.getValue("channel"));

        // A second set of the key updates its row, and the next read sees the new value.
        assertEquals(1, store.setValue("channel", "2046"));
        assertEquals("2046", store.getValue("channel"));

        assertEquals(0, store.setValue("channel", ""));
        assertEquals("2046", store.getValue("channel"));
    }
}
