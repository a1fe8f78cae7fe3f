/*
 * Turns a one-argument settings callback into a call on one of two settings-screen handlers,
 * picked by which public constructor built it. The model-first constructor tags the instance 0 and
 * hands an Int to settingsScreenLambda2. The property-first constructor tags it 1 and hands a
 * Float to settingsScreenLambda3. Model, property and state are passed through unchanged.
 */
package app.fluffy.ui.screens

import androidx.compose.runtime.MutableState
import app.fluffy.viewmodel.SettingsViewModel
import kotlin.reflect.KProperty1

class SettingValueChange private constructor(
    private val classId: Int,
    private val model: SettingsViewModel,
    private val property: KProperty1<*, *>,
    private val state: MutableState<*>
) : Function1<Any?, Any?> {
    constructor(model: SettingsViewModel, property: KProperty1<*, *>, state: MutableState<*>) : this(
        0,
        model,
        property,
        state
    )

    constructor(property: KProperty1<*, *>, model: SettingsViewModel, state: MutableState<*>) : this(
        1,
        model,
        property,
        state
    )

    override fun invoke(obj: Any?): Any? {
        // Any tag other than 0 takes the Float branch, so an argument of another type throws
        // ClassCastException at the cast.
        return when (this.classId) {
            0 -> {
                val it = obj as Int
                settingsScreenLambda2(this.model, this.property, this.state, it)
            }
            else -> {
                val it = obj as Float
                settingsScreenLambda3(this.property, this.model, this.state, it)
            }
        }
    }
}
