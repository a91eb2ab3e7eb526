/*
 * An empty class with only a public no-argument constructor.
 */
package unnamed;

/**
 * Open base class of the helper classes (TextEquality extends it).
 */
public class BaseHelper {

    public BaseHelper() {
    }
}
