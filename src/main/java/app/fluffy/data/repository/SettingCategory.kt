/*
 * The four category values: general, appearance, archives, system.
 */
package app.fluffy.data.repository

enum class SettingCategory {
    GENERAL,
    APPEARANCE,
    ARCHIVES,
    SYSTEM
}
