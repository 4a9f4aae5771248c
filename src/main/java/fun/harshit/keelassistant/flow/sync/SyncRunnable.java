/*
 * Wraps one of two SyncEngine emit calls as a Runnable. Kind 0 casts arg to a List and emits all
 * records; any other kind casts arg to a SyncRec and emits that one record.
 */
package fun.harshit.keelassistant.flow.sync;

import java.util.List;

public final class SyncRunnable implements Runnable {

    public SyncRunnable(int kind, Object arg) {
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: SyncEngine.emitAllRecords((List) arg); break;
            default: SyncEngine.emitRecord((SyncRec) arg); break;
        }
    }

    public final int kind;
    public final Object arg;
}
