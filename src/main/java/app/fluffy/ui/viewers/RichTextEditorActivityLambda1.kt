/*
 * Acts as a no-argument callback whose behavior depends on classId. Code 1 builds a
 * PagerLayoutIntervalContent from the values held in flag and sink and the integer returned by
 * action. Every other code sets sink to true when flag holds true, otherwise runs action, and
 * returns Unit.
 */
package app.fluffy.ui.viewers

import androidx.compose.foundation.pager.PagerLayoutIntervalContent
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class RichTextEditorActivityLambda1(
    val action: () -> Any,
    val flag: MutableState<Any>,
    val sink: MutableState<Any>,
    val classId: Int,
) : () -> Any {

    /**
     * Fixes classId to 1, so instances made through this constructor always build pager interval
     * content.
     */
    constructor(
        flag: MutableState<Any>,
        sink: MutableState<Any>,
        action: () -> Any,
    ) : this(action, flag, sink, 1)

    override fun invoke(): Any {
        return when (classId) {
            0 -> {
                // flag must hold a Boolean or the cast throws; for example, flag true sets sink
                // true and action never runs.
                if (this.flag.value as Boolean) {
                    this.sink.value = true
                } else {
                    this.action()
                }
                Unit
            }

            1 -> PagerLayoutIntervalContent(
                this.flag.value as @Composable PagerScope.(Int) -> Unit,
                this.sink.value as ((Int) -> Any)?,
                (this.action() as Number).toInt(),
            )

            else -> {
                if (this.flag.value as Boolean) {
                    this.sink.value = true
                } else {
                    this.action()
                }
                Unit
            }
        }
    }
}
