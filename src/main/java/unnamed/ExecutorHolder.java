/*
 * Holds one cached thread pool for background work: idle threads are reused and new ones are
 * created without bound.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The executor the app's background tasks share.
 */
public class ExecutorHolder {

    public static final Executor executor = Executors.newCachedThreadPool();
}
