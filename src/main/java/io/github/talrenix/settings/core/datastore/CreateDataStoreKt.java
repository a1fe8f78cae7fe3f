/*
 * Builds a new DataStoreImpl for one file path on each call. The store uses a FileStorage whose
 * producer lambda captures the path, a one-element list built from an empty list, a Lock, and the
 * shared coroutine context from CreateDataStore_androidKt. buildDataStore neither reads nor writes
 * dataStoreCache.
 */
package io.github.talrenix.settings.core.datastore;

import androidx.collection.internal.Lock;
import androidx.datastore.core.DataStoreImpl;
import androidx.datastore.core.FileStorage;

import app.fluffy.MainActivity$addQueuedTask$2;
import app.fluffy.ui.dialogs.AddBookmarkDialogKt$$ExternalSyntheticLambda0;

import com.hierynomus.smb.Packets;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.collections.EmptyList;
import kotlin.collections.EmptyMap;
import kotlin.coroutines.CoroutineContext;

public abstract class CreateDataStoreKt {
    /**
     * Starts as an empty map inside an AtomicReference, so readers always get a whole map and an
     * update replaces it in one atomic step.
     */
    public static final AtomicReference dataStoreCache = new AtomicReference<>(EmptyMap.INSTANCE);

    public static final DataStoreImpl buildDataStore(String filePath) {
        FileStorage storage = new FileStorage(new AddBookmarkDialogKt$$ExternalSyntheticLambda0(filePath, 2));
        // Every store built here shares this one context, and with it one IO dispatcher and one
        // supervisor job.
        CoroutineContext dataStoreContext = CreateDataStore_androidKt.dataStoreContext;
        Lock lock = new Lock(18);
        List list = Packets.listOf(new MainActivity$addQueuedTask$2(EmptyList.INSTANCE, null, 5));
        return new DataStoreImpl(storage, list, lock, dataStoreContext);
    }
}
