package app.fluffy

import android.app.Application
import androidx.work.testing.WorkManagerTestInitHelper

/**
 * The tests' application (robolectric.properties): Robolectric starts no provider, so this sets
 * up WorkManager for each test, as the manifest's startup provider does at process start.
 */
class TestApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        WorkManagerTestInitHelper.initializeTestWorkManager(this)
    }
}
