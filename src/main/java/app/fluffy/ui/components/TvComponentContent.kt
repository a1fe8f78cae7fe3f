/*
 * Bundles the arguments of three composables behind one class: the private constructor's id
 * selects the branch invoke renders, and the public constructors fix that id and the slot each
 * argument goes into. Id 0 draws a nav icon that scales and glows with focus, id 1 forwards to
 * ActionSettingItem and id 2 to QuickAccessView. invoke must cast each slot back to the type its
 * constructor stored.
 */
package app.fluffy.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

import app.fluffy.ui.screens.ActionSettingItem
import app.fluffy.ui.screens.QuickAccessView

// Shared composable content: classId picks the nav icon, the settings action or the quick access view
class TvComponentContent private constructor(private val classId: Int, private val first: Any?, private val second: Any?, private val third: Any?, private val flag: Boolean, private val last: Any?)
{
    /**
     * For nav items the fourth argument (selected) lands in flag and item is stored in last; the
     * other two constructors store their Boolean argument in flag.
     */
    constructor(scale: State<Float>, focused: MutableState<Boolean>, scheme: ColorScheme, selected: Boolean, item: TvNavItem) : this(0, scale, focused, scheme, selected, item)
    /**
     * Stores text in first, action in second, modifier in third and otherText in last; branch 1
     * reorders them for ActionSettingItem.
     */
    constructor(text: String, action: () -> Unit, modifier: Modifier, otherText: String, flag: Boolean) : this(1, text, action, modifier, flag, otherText)
    /**
     * Slots follow parameter order except flag, so modifier ends up in last.
     */
    constructor(items: List<Any?>, onItem: (Any?) -> Unit, action: () -> Unit, flag: Boolean, modifier: Modifier) : this(2, items, onItem, action, flag, modifier)

    @Composable
    operator fun invoke(): Unit {
        when(classId) {
            0 -> {
                val scale = first as State<Float>
                val focused = second as MutableState<Boolean>
                val scheme = third as ColorScheme
                val item = last as TvNavItem
                // The remembered StateHolderCallback with id 8 writes isFocused into focused, so
                // the glow and tint below follow this box's focus; remember keeps one callback
                // across recompositions. A scale of 1.1 draws the box 10% larger.
                Box(modifier = Modifier.scale(scale.value).onFocusChanged(remember { StateHolderCallback(focused as MutableState<Any?>, 8) as (FocusState) -> Unit }), contentAlignment = Alignment.TopStart) {
                    if (focused.value) {
                        // Soft glow behind the focused icon
                        Box(modifier = Modifier.matchParentSize().background(Brush.radialGradient(listOf(scheme.primary.copy(alpha = 0.3F), Color.Transparent))))
                    }
                    // flag holds selected here: a selected but unfocused item shows selectedIcon
                    // tinted primary.
                    Icon(imageVector = if (flag) item.selectedIcon else item.icon, contentDescription = item.label, tint = if (focused.value || flag) scheme.primary else scheme.onSurfaceVariant)
                }
            }
            1 -> {
                ActionSettingItem(first as String, last as String, third as Modifier, flag, second as () -> Unit)
            }
            else -> {
                QuickAccessView(first as List<Nothing>, second as (Any?) -> Unit, third as () -> Unit, flag, last as Modifier)
            }
        }
    }
}
