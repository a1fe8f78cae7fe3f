/*
 * Creates the coroutine context for data stores once, when the class loads: the default IO
 * dispatcher plus a supervisor job, taken from a scope built over both.
 */
package io.github.talrenix.settings.core.datastore;

import kotlin.coroutines.CoroutineContext;
import kotlin.text.UStringsKt;

import kotlinx.coroutines.DelayKt;
import kotlinx.coroutines.SupervisorJobImpl;
import kotlinx.coroutines.scheduling.DefaultIoScheduler;

public abstract class CreateDataStore_androidKt {
    public static final CoroutineContext dataStoreContext;

    static {
        DefaultIoScheduler ioDispatcher = DefaultIoScheduler.INSTANCE;
        // A supervisor job keeps one failing child from cancelling the others or the context
        // itself.
        SupervisorJobImpl supervisorJob$default = DelayKt.SupervisorJob$default();
        ioDispatcher.getClass();
        dataStoreContext = DelayKt.CoroutineScope(UStringsKt.plus(ioDispatcher, supervisorJob$default)).coroutineContext;
    }
}
