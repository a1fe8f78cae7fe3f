/*
 * Ties one AppSettings property name to its typed Preferences key and a getter, so
 * SettingsRepository can read and write Boolean and Int settings by key.
 */
package app.fluffy.data.repository

import androidx.datastore.preferences.core.Preferences

sealed class SettingDefinition {
    data class BooleanSetting(
        val propertyName: String,
        val key: Preferences.Key<Boolean>,
        val getValue: (AppSettings) -> Boolean
    ) : SettingDefinition()

    data class IntSetting(
        val propertyName: String,
        val key: Preferences.Key<Int>,
        val getValue: (AppSettings) -> Int
    ) : SettingDefinition()
}
