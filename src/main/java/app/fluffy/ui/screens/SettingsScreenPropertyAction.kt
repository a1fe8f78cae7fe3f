/*
 * Click handler that records which setting was picked and then raises a visibility flag. Both
 * branches store the property in currentPropState and its Setting annotation in currentAnnState
 * first. Only then do they pass true with showDropdownState: tag 0 passes it to
 * settingsScreenLambda4, and any other tag to settingsScreenLambda7.
 */
package app.fluffy.ui.screens

import androidx.compose.runtime.MutableState
import app.fluffy.data.repository.Setting
import kotlin.reflect.KProperty1

class SettingsScreenPropertyAction(
    private val prop: KProperty1<*, *>,
    private val ann: Setting,
    private val currentPropState: MutableState<Any?>,
    private val currentAnnState: MutableState<Any?>,
    private val showDropdownState: MutableState<Any?>,
    private val classId: Int
) : Function0<Any?> {
    override fun invoke(): Any? {
        // The current property and annotation are written before the flag in both branches.
        when (this.classId) {
            0 -> {
                settingsScreenLambda10(this.currentPropState, this.prop)
                settingsScreenLambda13(this.currentAnnState, this.ann)
                settingsScreenLambda4(this.showDropdownState, true)
            }
            else -> {
                settingsScreenLambda10(this.currentPropState, this.prop)
                settingsScreenLambda13(this.currentAnnState, this.ann)
                settingsScreenLambda7(this.showDropdownState, true)
            }
        }
        return Unit
    }
}
