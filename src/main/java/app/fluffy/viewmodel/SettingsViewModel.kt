/*
 * Exposes the stored settings as an eagerly started StateFlow and writes one setting at a time
 * back by property name, through reflection on AppSettings' copy. It also runs the cache clearing
 * action on the IO dispatcher.
 */
package app.fluffy.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.fluffy.cache.CacheManager
import app.fluffy.data.repository.AppSettings
import app.fluffy.data.repository.SettingsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.reflect.full.instanceParameter
import kotlin.reflect.full.memberFunctions

class SettingsViewModel(
    private val settingsRepository: SettingsRepository,
    private val cacheManager: CacheManager,
) : ViewModel() {
    val settings: StateFlow<AppSettings> =
        settingsRepository.settingsFlow.stateIn(viewModelScope, SharingStarted.Eagerly, AppSettings())

    /** Stores value as the AppSettings property called name (through the data class's copy). */
    fun updateSetting(value: Any, name: String) {
        viewModelScope.launch {
            settingsRepository.updateSettings { settings ->
                val copy = AppSettings::class.memberFunctions.first { it.name == "copy" }
                // callBy fills every parameter left out of the map with its default, which for a
                // data class copy is the receiver's current value. A name that matches no
                // parameter throws NoSuchElementException inside the launched coroutine, and so
                // does a value of the wrong type, which fails the call.
                copy.callBy(mapOf(copy.instanceParameter!! to settings, copy.parameters.first { it.name == name } to value)) as AppSettings
            }
        }
    }

    /** Runs the BUTTON setting called name; supportDevelopment has no action. */
    suspend fun performAction(name: String) {
        when (name) {
            "clearCache" -> withContext(Dispatchers.IO) { cacheManager.clearCache() }
        }
    }
}
