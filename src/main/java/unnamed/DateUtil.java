package unnamed;

/**
 * Date arithmetic.
 */
public class DateUtil {

    private static final long DAY_MILLIS = 24L * 60L * 60L * 1000L;

    /**
     * Whole days from the given wall-clock milliseconds to now.
     */
    public static long daysSince(long timeMillis) {
        // Integer division truncates toward zero: a time 36 hours ago gives 1, and a time 12 hours
        // ahead gives 0.
        return (System.currentTimeMillis() - timeMillis) / DAY_MILLIS;
    }
}
