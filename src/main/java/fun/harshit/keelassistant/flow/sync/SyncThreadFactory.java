/*
 * Lets an executor create its threads through SyncEngine.newDaemonThread, which receives each
 * submitted runnable as given.
 */
package fun.harshit.keelassistant.flow.sync;

import java.util.concurrent.ThreadFactory;

public final class SyncThreadFactory implements ThreadFactory {

    @Override
    public final Thread newThread(Runnable runnable) {
        return SyncEngine.newDaemonThread(runnable);
    }
}
