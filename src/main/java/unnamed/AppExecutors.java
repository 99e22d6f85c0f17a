/*
 * Process-wide holder of one background executor, created eagerly along with the class.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * One shared pool for work that must stay off the UI thread (network and file reads).
 */
public final class AppExecutors {
    private static final AppExecutors INSTANCE = new AppExecutors();
    /**
     * A cached pool starts new threads as tasks arrive and reuses idle ones. Tasks do not wait
     * behind each other and finish in no set order.
     */
    private final Executor background = Executors.newCachedThreadPool();

    public static AppExecutors getInstance() {
        return INSTANCE;
    }

    public Executor background() {
        return background;
    }
}
