/*
 * Finds the AppSettings properties that carry a Setting annotation by reflection and groups them
 * by category. It also decides whether a setting is enabled from the property that its dependsOn
 * names.
 */
package app.fluffy.data.repository

import kotlin.reflect.KProperty1
import kotlin.reflect.full.memberProperties

class SettingsManager {
    fun getAll(): List<Pair<KProperty1<AppSettings, *>, Setting>> {
        return AppSettings::class.memberProperties
            .mapNotNull { prop ->
                prop.annotations.filterIsInstance<Setting>().firstOrNull()?.let { ann ->
                    prop to ann
                }
            }
    }

    fun getByCategory(): Map<SettingCategory, List<Pair<KProperty1<AppSettings, *>, Setting>>> {
        return getAll().groupBy { it.second.category }
    }

    fun isEnabled(
        settings: AppSettings,
        property: KProperty1<AppSettings, *>,
        annotation: Setting
    ): Boolean {
        if (annotation.dependsOn.isBlank()) return true
        val dependsOnProp = AppSettings::class.memberProperties
            .firstOrNull { it.name == annotation.dependsOn }
        val dependsOnValue = dependsOnProp?.get(settings)
        // The setting is enabled only if the named property holds a Boolean that is true; an
        // unknown name or a non-Boolean value leaves it enabled.
        return when (dependsOnValue) {
            is Boolean -> dependsOnValue == true
            else -> true
        }
    }
}
