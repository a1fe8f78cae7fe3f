/*
 * Reads and writes the settings model by reflection. The Boolean and Int properties of AppSettings
 * are mapped once to typed keys, and zipCompressionLevel gets a Float key of its own. buildModel
 * turns a Preferences snapshot into AppSettings. settingsFlow emits that model on every change,
 * and updateSettings uses it inside one edit to apply a transform and write the result back.
 */
package app.fluffy.data.repository

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlin.reflect.full.memberProperties
import kotlin.reflect.full.primaryConstructor

// Preferences DataStore holding the app settings
val Context.settingsDataStore by preferencesDataStore(
    name = "fluffy.settings",
    scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
)

/**
 * AppSettings in the DataStore above: each Boolean, Int and Float property under a key of its own
 * name; a key never written reads as the AppSettings default.
 */
class SettingsRepository(private val context: Context) {
    // Built once per repository; properties of any other type are skipped here.
    private val definitions: List<SettingDefinition> = AppSettings::class.memberProperties.mapNotNull { p ->
        when (p.returnType.classifier) {
            Boolean::class -> SettingDefinition.BooleanSetting(p.name, booleanPreferencesKey(p.name)) { p.get(it) as Boolean }
            Int::class -> SettingDefinition.IntSetting(p.name, intPreferencesKey(p.name)) { p.get(it) as Int }
            else -> null
        }
    }
    private val zipCompressionLevelKey = floatPreferencesKey("zipCompressionLevel")

    val settingsFlow: Flow<AppSettings> = context.settingsDataStore.data.map { buildModel(it) }

    fun buildModel(prefs: Preferences): AppSettings {
        val stored = definitions.mapNotNull { d ->
            when (d) {
                is SettingDefinition.BooleanSetting -> prefs[d.key]?.let { d.propertyName to it }
                is SettingDefinition.IntSetting -> prefs[d.key]?.let { d.propertyName to it }
            }
        }.toMap() + listOfNotNull(prefs[zipCompressionLevelKey]?.let { "zipCompressionLevel" to it })
        val constructor = AppSettings::class.primaryConstructor!!
        // Only stored values are passed by name, so any parameter missing from prefs takes its
        // constructor default. This relies on parameter names matching property names, and callBy
        // fails if a missing parameter has no default.
        return constructor.callBy(constructor.parameters.filter { it.name in stored }.associateWith { stored[it.name] })
    }

    suspend fun updateSettings(transform: (AppSettings) -> AppSettings) {
        context.settingsDataStore.edit { prefs ->
            val settings = transform(buildModel(prefs))
            // Every Boolean and Int property is written, not only the changed ones, so after the
            // first update all of their keys are stored.
            definitions.forEach { d ->
                when (d) {
                    is SettingDefinition.BooleanSetting -> prefs[d.key] = d.getValue(settings)
                    is SettingDefinition.IntSetting -> prefs[d.key] = d.getValue(settings)
                }
            }
            prefs[zipCompressionLevelKey] = settings.zipCompressionLevel
        }
    }
}
