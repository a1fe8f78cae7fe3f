/*
 * Row content composable that shows an icon button only while busy is false. When busy is true, it
 * opens and closes an empty replace group, so nothing is drawn. The button's enabled flag comes
 * from dialogOpen. Its click handler is a RichTextUriAction built from the coroutine scope, the
 * rich text state, the context, the uri and three state holders. The handler is remembered, and it
 * is rebuilt only when one of the first four inputs changes identity.
 */
package app.fluffy.ui.viewers

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.CardKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.Expect_jvmKt
import app.fluffy.ui.dialogs.StateComposableLambda
import app.fluffy.ui.screens.RichTextUriAction
import com.mohamedrejeb.richeditor.model.RichTextState
import kotlinx.coroutines.CoroutineScope

class RichTextEditorActivityLambda23(
    val coroutineScope: CoroutineScope,
    val richTextState: RichTextState,
    val context: Context,
    val uri: Uri,
    val busy: MutableState<Boolean>,
    val dialogOpen: MutableState<Boolean>,
    val pendingUri: MutableState<Uri?>,
    val pendingMessage: MutableState<String?>,
) : (RowScope, Composer, Int) -> Unit {

    override fun invoke(
        scope: RowScope,
        composer: Composer,
        changed: Int,
    ): Unit {
        composer as GapComposer
        // Returns at once, reading no state, when shouldExecute lets the previous output be kept.
        if (!composer.shouldExecute(changed and 1, changed and 0x11 != 16)) {
            composer.skipToGroupEnd()
            return
        }
        if (!(this.busy.value as Boolean)) {
            // Each branch opens a replace group with its own key, so Compose treats the visible
            // and hidden button as separate content when busy flips.
            composer.startReplaceGroup(628340941)
            val enabled = this.dialogOpen.value as Boolean
            val example = composer.changedInstance(this.coroutineScope)
            // The non-short-circuit or makes every changedInstance call run. The composer then
            // records each argument even when an earlier argument already changed.
            val coroutineBuilder =
                example or composer.changedInstance(this.richTextState) or composer.changedInstance(this.context)
            var chainIndex =
                coroutineBuilder or composer.changedInstance(this.uri)
            var chainIndexInc = composer.rememberedValue()
            // The three MutableState holders are not compared here; only the scope, rich text
            // state, context and uri can force a new handler.
            if (chainIndex || chainIndexInc == Composer.Companion.Empty) {
                val windowAfter = RichTextUriAction(
                    this.coroutineScope,
                    this.richTextState,
                    this.context,
                    this.uri,
                    this.pendingUri,
                    this.dialogOpen,
                    this.pendingMessage,
                )

                composer.updateRememberedValue(windowAfter)
                chainIndexInc = windowAfter
            }
            CardKt.IconButton(
                chainIndexInc as () -> Unit,
                null,
                enabled,
                null,
                null,
                Expect_jvmKt.rememberComposableLambda(
                    -387320776,
                    StateComposableLambda(this.dialogOpen, 17),
                    composer,
                ),
                composer,
                0x180000,
                0x3A,
            )
            composer.end(false)
        } else {
            composer.startReplaceGroup(629521731)
            composer.end(false)
        }
    }
}
