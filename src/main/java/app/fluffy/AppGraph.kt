/*
 * Starts Koin with appModule on the first init and reads its objects through one shared object.
 * init must run before any getter or requireContainer is read, and instance tells whether it has
 * run.
 */
package app.fluffy

import android.content.Context
import app.fluffy.data.repository.SettingsRepository
import app.fluffy.di.appModule
import app.fluffy.io.SafIo
import org.koin.android.ext.koin.androidContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin

/** The app's object graph: Koin started once with appModule, read through this one object. */
object AppGraph : KoinComponent {
    /**
     * Each read asks Koin again, so what comes back depends on how appModule declares it.
     */
    val settingsRepository: SettingsRepository get() = get()
    val io: SafIo get() = get()

    /** Null until init has run. */
    val instance: AppGraph? get() = if (GlobalContext.getOrNull() != null) this else null

    @Synchronized
    fun init(context: Context) {
        // Later calls do nothing, whatever context they pass.
        if (GlobalContext.getOrNull() == null) {
            startKoin {
                androidContext(context.applicationContext)
                modules(appModule)
            }
        }
    }

    fun requireContainer(): AppGraph = instance ?: error("AppGraph.init has not run")
}
