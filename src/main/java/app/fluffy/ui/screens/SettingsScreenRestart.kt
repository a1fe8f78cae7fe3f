/*
 * Restart callback for a composable: invoke receives the Composer and a changed-flags value and
 * replays a call with captured arguments. Tag 0 reruns settingsScreenRecompose with the captured
 * model, the stored flags and the incoming Int. Tag 1 reruns DefaultCursorHandle with the captured
 * modifier and stored flags.
 */
package app.fluffy.ui.screens

import androidx.compose.foundation.text.AndroidCursorHandle_androidKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import app.fluffy.viewmodel.SettingsViewModel

class SettingsScreenRestart private constructor(
    private val classId: Int,
    private val target: Any?,
    private val flags: Int
) : Function2<Any?, Any?, Any?> {
    constructor(model: SettingsViewModel, i: Int) : this(0, model, i)
    /**
     * The first Int is discarded; only i2 is kept as flags.
     */
    constructor(modifier: Modifier, i: Int, i2: Int) : this(1, modifier, i2)

    override fun invoke(obj: Any?, obj2: Any?): Any? {
        return when (this.classId) {
            0 -> {
                val model = this.target as SettingsViewModel
                val composer = obj as Composer
                val changedI = obj2 as Int
                settingsScreenRecompose(model, this.flags, composer, changedI)
            }
            else -> {
                val modifier = this.target as Modifier
                val composer = obj as Composer
                // obj2 is unused in this branch; the changed argument is always
                // updateChangedFlags(1), not the caller's value.
                AndroidCursorHandle_androidKt.DefaultCursorHandle(
                    modifier,
                    composer,
                    AnchoredGroupPath.updateChangedFlags(1),
                    this.flags
                )
                Unit
            }
        }
    }
}
