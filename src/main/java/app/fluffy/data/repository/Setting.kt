/*
 * Marks an AppSettings property as a user-facing setting, kept at run time so SettingsManager can
 * read it by reflection.
 */
package app.fluffy.data.repository

@Target(AnnotationTarget.PROPERTY)
@Retention(AnnotationRetention.RUNTIME)
annotation class Setting(
    val category: SettingCategory,
    val title: String,
    val description: String = "",
    val type: SettingType,
    val dependsOn: String = "",
    val options: Array<String> = [],
    val min: Float = 0f,
    val max: Float = 100f,
    val step: Float = 1f
)
