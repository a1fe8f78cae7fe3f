/*
 * The four setting types: toggle, dropdown, slider, button.
 */
package app.fluffy.data.repository

enum class SettingType {
    TOGGLE,
    DROPDOWN,
    SLIDER,
    BUTTON
}
