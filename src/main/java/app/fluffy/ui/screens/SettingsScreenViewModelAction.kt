/*
 * Zero-argument action used by the settings screen. Tag 0 launches SettingsViewModelPerformAction
 * for the named property in the model's viewModelScope. Any other tag calls the captured callback
 * with the captured QuickAccessItem.
 */
package app.fluffy.ui.screens

import androidx.lifecycle.viewModelScope
import app.fluffy.viewmodel.QuickAccessItem
import app.fluffy.viewmodel.SettingsViewModel
import app.fluffy.viewmodel.SettingsViewModelPerformAction
import kotlin.reflect.KProperty1
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SettingsScreenViewModelAction(
    private val classId: Int,
    private val vm: Any?,
    private val prop: Any?
) : Function0<Any?> {
    override fun invoke(): Any? {
        when (this.classId) {
            0 -> {
                val model = this.vm as SettingsViewModel
                // Only the property's name reaches the view model, not the property object.
                val name = (this.prop as KProperty1<*, *>).name
                // launch returns at once; the action runs asynchronously and is cancelled if
                // viewModelScope is cleared.
                model.viewModelScope.launch(
                    block = SettingsViewModelPerformAction(name, model, null) as suspend CoroutineScope.() -> Unit
                )
            }
            else -> {
                (this.vm as Function1<QuickAccessItem, *>).invoke(this.prop as QuickAccessItem)
            }
        }
        return Unit
    }
}
