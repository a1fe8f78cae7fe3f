/*
 * Composable body with two variants chosen by classId, sharing one title and one body
 * MutableState. Variant 0 draws a confirm button that sends the current title and body strings to
 * callback, and the button is enabled only when both strings are non-blank. Any other variant
 * emits a column with 8 dp spacing that holds two full-width text fields: one writes to title and
 * one writes to body. The body field's Done key makes the same callback call as the button.
 * Remembered click lambdas are rebuilt when callback changes, while the setter lambdas are built
 * once per composition slot.
 */
package app.fluffy.ui.viewers

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.CardKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp

class RichTextEditorActivityLambda16(
    val callback: (Any?, Any?) -> Any,
    val title: MutableState<String>,
    val body: MutableState<String>,
    val classId: Int,
) : (Composer, Int) -> Unit {

    override fun invoke(
        composer: Composer,
        changed: Int,
    ): Unit {
        composer as GapComposer
        // invalidation is false only when the low two bits of changed equal 2; with any other
        // value, shouldExecute cannot let the lambda skip.
        val invalidation = changed and 3 != 2
        when (this.classId) {
            0 -> {
                if (composer.shouldExecute(changed and 1, invalidation)) {
                    // The click lambda is rebuilt only when callback differs from the last
                    // composition or nothing is remembered yet. It reads title and body when
                    // clicked, so it sends the latest text rather than the text seen at
                    // composition.
                    val saveAction = composer.changed(this.callback)
                    var localBody = composer.rememberedValue()
                    if (saveAction || localBody == Composer.Empty) {
                        localBody = {
                            (this.callback)(
                                this.title.value,
                                this.body.value,
                            )
                        }

                        composer.updateRememberedValue(localBody)
                    }
                    // Example for the enabled flag: title "Notes" with body "   " gives false,
                    // because a whitespace-only string is blank.
                    CardKt.TextButton(
                        localBody as () -> Unit,
                        null,
                        !(this.title.value as String).isBlank() && !(this.body.value as String).isBlank(),
                        null,
                        null,
                        null,
                        PdfViewerActivityKt.confirmButtonLabel,
                        composer,
                        0x30000000,
                        0x1FA,
                    )
                } else {
                    // Skipping keeps the button and its remembered lambda from the last
                    // composition.
                    composer.skipToGroupEnd()
                }
            }

            else -> {
                if (composer.shouldExecute(changed and 1, invalidation)) {
                    // Measure policy for the column: 8 dp between children and start alignment.
                    // The layout node that uses it is then emitted by hand below.
                    val rowAlignment = ColumnKt.columnMeasurePolicy(
                        Arrangement.spacedBy(8.dp),
                        Alignment.Start,
                        composer,
                        6,
                    )
                    val identityHash = composer.compositeKeyHashCode.hashCode()
                    val localsMap = composer.currentCompositionLocalScope()
                    var baseRestartScope = composer.materializeModifier(Modifier)
                    val factory = ComposeUiNode.Constructor
                    // Node emission order matters. The node is started as reusable, then created
                    // when inserting or reused otherwise, then its measure policy, composition
                    // locals, key hash and modifier are set. It stays open until end(true), so the
                    // two text fields become its children.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(
                        rowAlignment,
                        ComposeUiNode.SetMeasurePolicy,
                    )
                    Updater<ComposeUiNode>(composer).set(
                        localsMap,
                        ComposeUiNode.SetResolvedCompositionLocals,
                    )
                    Updater<ComposeUiNode>(composer).set(
                        identityHash,
                        ComposeUiNode.SetCompositeKeyHash,
                    )
                    Updater<ComposeUiNode>(composer).reconcile(
                        ComposeUiNode.ApplyOnDeactivatedNodeAssertion,
                    )
                    Updater<ComposeUiNode>(composer).set(
                        baseRestartScope,
                        ComposeUiNode.SetModifier,
                    )
                    val title: String = this.title.value as String
                    val fillBounds: Modifier = Modifier.fillMaxWidth(1.0f)
                    // The title setter has no dependencies, so it is stored once. Each keystroke
                    // replaces title.value, and that write recomposes this lambda with the new
                    // text.
                    var fillScope = composer.rememberedValue()
                    if (fillScope == Composer.Companion.Empty) {
                        fillScope = { value: String -> this.title.value = value }

                        composer.updateRememberedValue(fillScope)
                    }
                    CardKt.OutlinedTextField(
                        title,
                        fillScope as (String) -> Unit,
                        fillBounds,
                        false,
                        null,
                        PdfViewerActivityKt.titleFieldLabel,
                        null,
                        null,
                        null,
                        true,
                        0,
                        0,
                        null,
                        null,
                        composer,
                        0x1801B0,
                        0xC00000,
                        0x7DFFB8,
                    )
                    val content: String = this.body.value as String
                    val fullWidth: Modifier = Modifier.fillMaxWidth(1.0f)
                    // Done as the IME action gives the body field a Done key, which
                    // keyboardActions below wires to callback.
                    val imeConnection: KeyboardOptions = KeyboardOptions(imeAction = ImeAction.Done)
                    val saveAction = composer.changed(this.callback)
                    var pushIndex = composer.rememberedValue()
                    if (saveAction || pushIndex == Composer.Companion.Empty) {
                        // onDone sends the current title and body to callback, the same call the
                        // button makes in variant 0. It is rebuilt whenever callback changes.
                        pushIndex = { _: KeyboardActionScope ->
                            (this.callback)(
                                this.title.value,
                                this.body.value,
                            )
                            Unit
                        }

                        composer.updateRememberedValue(pushIndex)
                    }
                    val keyboardActions: KeyboardActions = KeyboardActions(
                        onDone = pushIndex as KeyboardActionScope.() -> Unit,
                    )
                    // Reusing fillScope here reads the next remembered slot, not the title setter.
                    // Remembered values are matched by call order, so reordering these remember
                    // blocks would hand each field the wrong setter.
                    fillScope = composer.rememberedValue()
                    if (fillScope == Composer.Companion.Empty) {
                        fillScope = { value: String -> this.body.value = value }

                        composer.updateRememberedValue(fillScope)
                    }
                    CardKt.OutlinedTextField(
                        content,
                        fillScope as (String) -> Unit,
                        fullWidth,
                        false,
                        null,
                        PdfViewerActivityKt.bodyFieldLabel,
                        null,
                        imeConnection,
                        keyboardActions,
                        true,
                        0,
                        0,
                        null,
                        null,
                        composer,
                        0x1801B0,
                        0xC30000,
                        0x7C7FB8,
                    )
                    // Closes the node opened by startReusableNode, after both text fields have
                    // been emitted inside it.
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
