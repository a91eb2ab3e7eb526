package unnamed;

/**
 * Helper class for objects.
 */
public class ObjectUtils {

    /**
     * Does a deep comparison between 2 objects. Both objects may be null.
     * 
     * @param o1
     *            the first object (may be null) of the comparison
     * @param o2
     *            the second object (may be null) of the comparison
     * @return true if both objects are null or if
     *         <code>o1</code>.equals(<code>o2</code>)
     */
    public static boolean equal(Object o1, Object o2) {
        // Same reference, including both null, gives true. A null o1 with a non-null o2 gives
        // false without calling equals.
        return (o1 == o2) || (o1 != null && o1.equals(o2));
    }
}
