/*
 * Adapts one MutableState holder to the Compose callbacks that feed it: focus changes, layout
 * coordinates, a View, strings, or calls through to a function kept in the holder. Each id casts
 * its argument to the type it expects, so a mismatched argument fails with ClassCastException.
 */
package app.fluffy.ui.components

import android.view.View
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates

// Shared callback: classId picks which value is written to (or read from) the holder
class StateHolderCallback(private val holder: MutableState<Any?>, private val classId: Int)
        : Function1<Any?, Any?> {
    /**
     * Ids 1 and 2 read the holder instead of writing it; every other id overwrites the holder's
     * value.
     */
    override fun invoke(arg: Any?): Any? = when(classId) {
        0 -> {
            holder.value = (arg as FocusState).isFocused
        }
        // Passes the Float through the function kept in the holder and returns that function's
        // result.
        1 -> {
            (holder.value as (Float) -> Float).invoke(arg as Float)
        }
        2 -> {
            (holder.value as (Offset) -> Unit).invoke(arg as Offset)
        }
        3 -> {
            holder.value = arg as LayoutCoordinates
        }
        4 -> {
            holder.value = arg as LayoutCoordinates
        }
        5 -> {
            holder.value = arg as LayoutCoordinates
        }
        6 -> {
            holder.value = arg as View
        }
        7 -> {
            holder.value = (arg as FocusState).isFocused
        }
        8 -> {
            holder.value = (arg as FocusState).isFocused
        }
        9 -> {
            holder.value = arg as String
        }
        10 -> {
            holder.value = arg as String
        }
        11 -> {
            holder.value = arg as String
        }
        12 -> {
            holder.value = arg as String
        }
        13 -> {
            holder.value = arg as String
        }
        14 -> {
            holder.value = arg as String
        }
        // hasFocus is also true when a child holds focus, unlike isFocused in ids 0, 7 and 8.
        15 -> {
            holder.value = (arg as FocusState).hasFocus
        }
        16 -> {
            holder.value = (arg as FocusState).hasFocus
        }
        else -> {
            // Any id outside 0 to 16 lands here and stores hasFocus.
            holder.value = (arg as FocusState).hasFocus
        }
    }
}
