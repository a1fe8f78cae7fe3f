/*
 * Packs eleven different callbacks into one Function2 class. The constructor captures three values
 * and a classId, and invoke casts those captures and its two arguments to the types the chosen
 * branch needs, then calls into Compose, navigation or viewer code. Most branches are composable
 * bodies where p1 is the Composer; for classIds 6 to 8, p2 is the changed-flags Int. Branch 1
 * takes a pointer change and an Offset, branch 2 a Float scroll value, and branch 5 a Float back
 * progress. Every branch returns Unit.
 */
package app.fluffy.ui.screens

import android.net.Uri
import androidx.compose.animation.core.SeekableTransitionState
import androidx.compose.foundation.gestures.DragEvent
import androidx.compose.foundation.gestures.DragGestureNode
import androidx.compose.foundation.gestures.ScrollingLogic
import androidx.compose.foundation.gestures.`ScrollingLogic$nestedScrollScope$1`
import androidx.compose.foundation.text.BasicTextKt
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.material3.AppBarKt
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.`ComposerImpl$$ExternalSyntheticLambda0`
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.internal.Expect_jvmKt
import androidx.compose.runtime.saveable.SaveableStateHolder
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.input.pointer.util.VelocityTrackerKt
import androidx.compose.ui.node.DelegatableNodeKt
import androidx.compose.ui.unit.DpKt
import androidx.navigation.NavBackStackEntry
import androidx.navigation.compose.`NavHostKt$NavHost$29$1$1$1`
import app.fluffy.`MainActivityKt$$ExternalSyntheticLambda1`
import app.fluffy.ui.viewers.TextViewerActivityKt
import app.fluffy.ui.viewers.`TextViewerActivityKt$$ExternalSyntheticLambda5`
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.JobKt
import kotlin.jvm.internal.Ref
import java.util.ArrayList

// Shared two-argument lambda; classId selects which captured body runs.
class TvMainScreenRestart(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val classId: Int,
) : Function2<Any?, Any?, Any> {

    /**
     * A cast fails with ClassCastException when a capture or argument is not of the type its
     * branch expects, so the classId given to the constructor must match the captured values. The
     * generic parts of casts such as (String) -> Unit or MutableState<String> are not checked at
     * this point.
     */
    override fun invoke(p1: Any?, p2: Any?): Any {
        // Sentinel that rememberedValue returns when the slot holds nothing yet; branches 6 and 7
        // compare against it so they build their click lambda only once.
        val empty = Composer.Empty
        when (classId) {
            0 -> {
                val onTabChange = first as (String) -> Unit
                val currentTab = second as String
                val content = third as ComposableLambdaImpl
                val composer = p1 as Composer
                // Passes the captured tab callback, current tab and content to TvMainScreen, with
                // the changed flags going through updateChangedFlags; p2 is not read.
                TasksScreenKt.TvMainScreen(
                    onTabChange,
                    currentTab,
                    content,
                    composer,
                    AnchoredGroupPath.updateChangedFlags(385),
                )
                return Unit
            }

            1 -> {
                val dragNode = first as DragGestureNode
                val offsetFromOriginInWindow = second as Ref.LongRef
                val velocityTracker = third as VelocityTracker
                val event = p1 as PointerInputChange
                val dragAmount = p2 as Offset
                // Screen position of the node's local origin, used to detect that the node itself
                // moved between pointer events.
                val currentPositionInRoot =
                    DelegatableNodeKt.requireLayoutCoordinates(dragNode)
                        .localToScreen_MK_Hz9U(0L)
                // The node moved on screen since the last event: shift the tracked origin by the same amount.
                if (!Offset.equals_impl0(
                        currentPositionInRoot,
                        offsetFromOriginInWindow.element,
                    )
                ) {
                    // Worked case: if the origin was recorded at (100, 40) and is now at (100,
                    // 55), nodeOffset grows by (0, 15), and that shifted nodeOffset is what goes
                    // to the velocity tracker below.
                    dragNode.nodeOffset =
                        Offset.plus_MK_Hz9U(
                            dragNode.nodeOffset,
                            Offset.minus_MK_Hz9U(
                                currentPositionInRoot,
                                offsetFromOriginInWindow.element,
                            ),
                        )
                }
                // Recorded on every event, moved or not, so the next event compares against this
                // event's position rather than an older one.
                offsetFromOriginInWindow.element = currentPositionInRoot
                VelocityTrackerKt.addPointerInputChange_0AR0LA0(
                    velocityTracker,
                    event,
                    dragNode.nodeOffset,
                )
                // A delta is queued only when a channel exists; trySend does not suspend and its
                // result is ignored, so a delta the channel refuses is dropped.
                val channel = dragNode.channel
                if (channel != null) {
                    channel.trySend_JP2dKIU(
                        DragEvent.DragDelta(dragAmount.packedValue)
                    )
                }
                return Unit
            }

            2 -> {
                val previousValue = first as Ref.FloatRef
                val scrollingLogic = second as ScrollingLogic
                val scrollScope = third as `ScrollingLogic$nestedScrollScope$1`
                val prevValue = p1 as Float
                // p1 is the new running value, and subtracting what has been consumed so far
                // leaves the part not yet passed on; scrollingLogic reverses it if needed and
                // turns it into an Offset.
                val delta =
                    scrollingLogic.toOffset_tuRUvjQ(
                        scrollingLogic.reverseIfNeeded(prevValue - previousValue.element)
                    )
                val outerLogic = scrollScope.`this$0`
                // The outer logic scrolls its outerStateScope by that Offset; the consumed Offset
                // it returns is turned back into a Float and reversed the same way, so it is in
                // the same units as p1.
                val newDelta =
                    scrollingLogic.reverseIfNeeded(
                        scrollingLogic.toFloat_k_4lQ0M(
                            outerLogic.performScroll_3eAAhYA(
                                outerLogic.outerStateScope,
                                delta,
                                1,
                            )
                        )
                    )
                // Only the consumed amount is added, so anything the outer scroll did not take is
                // offered again on the next call. Example without reversal: previous 0, p1 10 and
                // 6 consumed give 6, and a next p1 of 12 then produces a delta of 6.
                previousValue.element += newDelta
                return Unit
            }

            3 -> {
                val modifier = first as Modifier
                val textFieldSelectionManager = second as TextFieldSelectionManager
                val content = third as ComposableLambdaImpl
                val composer = p1 as Composer
                // Wraps content in CoreTextFieldRootBox with the captured modifier and selection
                // manager; p2 is ignored.
                BasicTextKt.CoreTextFieldRootBox(
                    modifier,
                    textFieldSelectionManager,
                    content,
                    composer,
                    AnchoredGroupPath.updateChangedFlags(385),
                )
                return Unit
            }

            4 -> {
                val entry = first as NavBackStackEntry
                val saveableStateHolder = second as SaveableStateHolder
                val content = third as ComposableLambdaImpl
                val composer = p1 as Composer
                // Calls LocalOwnersProvider with the captured back stack entry, the saveable state
                // holder and content; p2 is ignored.
                DpKt.LocalOwnersProvider(
                    entry,
                    saveableStateHolder,
                    content,
                    composer,
                    AnchoredGroupPath.updateChangedFlags(385),
                )
                return Unit
            }

            5 -> {
                val coroutineScope = first as CoroutineScope
                val progress = second as SeekableTransitionState<*>
                val backStackEntry = third as NavBackStackEntry
                val backProgress = p1 as Float
                // The coroutine is started in coroutineScope and this call returns at once, so the
                // update for backProgress happens later, and cancelling that scope cancels it.
                JobKt.`launch$default`(
                    coroutineScope,
                    null,
                    null,
                    `NavHostKt$NavHost$29$1$1$1`(
                        backProgress,
                        progress,
                        backStackEntry,
                        null,
                    ),
                    3,
                )
                return Unit
            }

            6 -> {
                val savedUsername = first as MutableState<String>
                val savedPassword = second as MutableState<String>
                val loginError = third as MutableState<String?>
                val composer = p1 as Composer
                val dirty = p2 as Int
                // changedFlag is false only when the two low bits of dirty are exactly 2. That
                // flag and bit 0 let shouldExecute decide whether the body runs or skipToGroupEnd
                // keeps the previous output. Example: dirty 2 gives changedFlag false and bit 0
                // equal to 0.
                val changedFlag = (dirty and 3) != 2
                val impl = composer as ComposerImpl
                if (impl.shouldExecute(dirty and 1, changedFlag)) {
                    var remembered = impl.rememberedValue()
                    // The click lambda is built once per slot from the three states and then
                    // reused. It is not rebuilt if different state objects are captured on a later
                    // call.
                    if (remembered === empty) {
                        remembered =
                            `ComposerImpl$$ExternalSyntheticLambda0`(savedUsername, savedPassword, loginError, 8)
                        impl.updateRememberedValue(remembered)
                    }
                    val onClick = remembered as Function0<Unit?>
                    val contentPadding = ButtonDefaults.ContentPadding
                    // The button color is the primary color of the current LocalColorScheme, read
                    // through the composer, so it follows theme changes.
                    CardKt.TextButton(
                        onClick,
                        null,
                        false,
                        null,
                        ButtonDefaults.textButtonColors_ro_MJ88(
                            (impl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).primary,
                            impl,
                        ),
                        null,
                        TasksScreenKt.`_lambda$_340779752`,
                        impl,
                        805306374,
                        494,
                    )
                } else {
                    impl.skipToGroupEnd()
                }
                return Unit
            }

            7 -> {
                val onTabChange = first as (String) -> Unit
                val savedUsername = second as MutableState<String>
                val savedPassword = third as MutableState<String>
                val composer = p1 as Composer
                val dirty = p2 as Int
                val changedFlag = (dirty and 3) != 2
                val impl = composer as ComposerImpl
                if (impl.shouldExecute(dirty and 1, changedFlag)) {
                    // changed reports whether onTabChange differs from the value stored last time.
                    // Unlike branch 6, a new callback forces a new click lambda, while new
                    // username or password states alone do not.
                    val changed = impl.changed(onTabChange)
                    var remembered = impl.rememberedValue()
                    if (changed || remembered === empty) {
                        remembered =
                            `ComposerImpl$$ExternalSyntheticLambda0`(onTabChange, savedUsername, savedPassword, 9)
                        impl.updateRememberedValue(remembered)
                    }
                    // Same TextButton call as branch 6, except that the colors argument is null
                    // here.
                    CardKt.TextButton(
                        remembered as Function0<Unit?>,
                        null,
                        false,
                        null,
                        null,
                        null,
                        TasksScreenKt.`_lambda$_1575160522`,
                        impl,
                        805306368,
                        510,
                    )
                } else {
                    impl.skipToGroupEnd()
                }
                return Unit
            }

            8 -> {
                val layers = first as ArrayList<*>
                val animationProgress = second as State<*>
                val backdropValue = third as Function0<*>
                val composer = p1 as Composer
                val dirty = p2 as Int
                val changedFlag = (dirty and 3) != 2
                val impl = composer as ComposerImpl
                if (impl.shouldExecute(dirty and 1, changedFlag)) {
                    // Two slots get composable lambdas remembered under fixed keys, so each keeps
                    // its identity across recompositions. The first captures layers and
                    // animationProgress, and the second captures backdropValue.
                    AppBarKt.TopAppBar_GHTll3U(
                        Expect_jvmKt.rememberComposableLambda(
                            -7879241,
                            `MainActivityKt$$ExternalSyntheticLambda1`(23, layers, animationProgress),
                            impl,
                        ),
                        null,
                        null,
                        Expect_jvmKt.rememberComposableLambda(
                            958661164,
                            `TextViewerActivityKt$$ExternalSyntheticLambda5`(1, backdropValue),
                            impl,
                        ),
                        0.0f,
                        null,
                        null,
                        impl,
                        3078,
                        246,
                    )
                } else {
                    impl.skipToGroupEnd()
                }
                return Unit
            }

            9 -> {
                // Reads second before first because the four-argument constructor stores its first
                // String in second. Traced: constructor("a", "b", f, 0) stores first = "b" and
                // second = "a", so MediaPlayerScreen gets uri "a" and name "b", the constructor's
                // own order.
                val uri = second as String
                val name = first as String
                val onClose = third as Function0<Unit>
                val composer = p1 as Composer
                TextViewerActivityKt.MediaPlayerScreen(
                    uri,
                    name,
                    onClose,
                    composer,
                    AnchoredGroupPath.updateChangedFlags(1),
                )
                return Unit
            }

            else -> {
                // Taken for every classId not matched above, including negative ones and any above
                // 9. The captures must be a Uri, a String and a Function0.
                val uri = first as Uri
                val fileName = second as String
                val onClose = third as Function0<Unit>
                val composer = p1 as Composer
                TextViewerActivityKt.TextViewerScreen(
                    uri,
                    fileName,
                    onClose,
                    composer,
                    AnchoredGroupPath.updateChangedFlags(1),
                )
                return Unit
            }
        }
    }

    /**
     * Five-argument form: i is not stored, and function becomes third.
     */
    constructor(
        first: Any?,
        second: Any?,
        function: Function<*>,
        i: Int,
        classId: Int,
    ) : this(first, second, function, classId)

    /**
     * Fixes classId to 9 and swaps the two Strings when storing them; branch 9 swaps them back. i
     * is not stored.
     */
    constructor(
        str: String,
        str2: String,
        function0: Function0<Unit>,
        i: Int,
    ) : this(first = str2, second = str, third = function0, classId = 9)
}
