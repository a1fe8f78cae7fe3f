package app.fluffy

import android.app.Application
import androidx.core.content.FileProvider
import androidx.work.testing.WorkManagerTestInitHelper

/**
 * The tests' application (robolectric.properties): Robolectric starts no provider, so this sets
 * up WorkManager for each test, as the manifest's startup provider does at process start, and starts each test with a
 * fresh FileProvider, as a new process would.
 */
class TestApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        WorkManagerTestInitHelper.initializeTestWorkManager(this)
        // FileProvider keeps each authority's roots in a static map for the life of the process, but every test gets
        // a new cache folder: forget the last test's roots.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }
}
