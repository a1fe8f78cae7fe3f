/*
 * Draws a nav item's label text in labelMedium style, choosing between the theme's primary and
 * onSurfaceVariant colours.
 */
package app.fluffy.ui.components

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

// Nav item label, highlighted when focused or selected
class NavItemLabel(private val item: TvNavItem, private val scheme: ColorScheme, private val selected: Boolean, private val focused: MutableState<Boolean>)
{

    @Composable
    operator fun invoke(): Unit {
        // Reading focused.value here makes the label recompose when focus flips; selected with
        // focused false still gives primary.
        Text(text = item.label, color = if (focused.value || selected) scheme.primary else scheme.onSurfaceVariant, style = MaterialTheme.typography.labelMedium)
    }
}
