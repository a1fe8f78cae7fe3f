/*
 * Provides one three-argument composable function object that renders one of two screens, chosen
 * by which constructor built it: the settings screen content, or a full-screen video player with a
 * controls overlay. The first constructor tags the instance with id 0, and invoke passes the
 * stored values straight to settingsScreenContent. The second constructor tags it with id 1, and
 * invoke builds the player UI itself through direct Composer calls: a box holding the surface,
 * then a column with buffer bar, slider, time row and button row. Every remembered slot and every
 * started node in that branch must be read and ended in the same order on each recomposition,
 * because the composer matches slots by position.
 */
package app.fluffy.ui.screens

import androidx.collection.internal.Lock
import androidx.compose.foundation.BorderKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.SpacerKt
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ProgressIndicatorKt
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.SliderKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.`Anchor$$ExternalSyntheticOutline0`
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.`ComposerImpl$$ExternalSyntheticLambda0`
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SnapshotMutableFloatStateImpl
import androidx.compose.runtime.SnapshotMutableLongStateImpl
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.Expect_jvmKt
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusTraversalKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.input.key.Key_androidKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.media3.common.BasePlayer
import androidx.media3.exoplayer.ExoPlayer
import androidx.sqlite.SQLite
import app.fluffy.MainActivityLambda10
import app.fluffy.data.repository.SettingsManager
import app.fluffy.ui.components.FileListRowLambda6
import app.fluffy.ui.components.StateHolderCallback
import app.fluffy.ui.viewers.MediaPlayerActivityLambda10
import app.fluffy.ui.viewers.MediaPlayerActivityLambda7
import app.fluffy.ui.viewers.MediaPlayerActivityLambda9
import app.fluffy.ui.viewers.MediaPlayerScreenEffect
import app.fluffy.ui.viewers.formatTime
import app.fluffy.viewmodel.SettingsViewModel
import kotlin.ExceptionsKt
import kotlinx.coroutines.android.`HandlerContext$$ExternalSyntheticLambda0`
import okhttp3.Headers

/**
 * The eleven value fields are untyped slots whose meaning depends on the id, so each branch of
 * invoke casts them back to the types its constructor stored.
 */
class SettingsScaffoldContent private constructor(
    @JvmField val `$id`: Int,
    @JvmField val `value$0`: Any?,
    @JvmField val `value$1`: Any?,
    @JvmField val `value$2`: State<*>,
    @JvmField val `value$3`: Any?,
    @JvmField val `value$4`: Any?,
    @JvmField val `value$5`: MutableState<*>,
    @JvmField val `value$6`: MutableState<*>,
    @JvmField val `value$7`: MutableState<*>,
    @JvmField val `value$8`: MutableState<*>,
    @JvmField val `value$9`: MutableState<*>,
    @JvmField val `value$10`: MutableState<*>,
) : Function3<Any?, Any?, Any?, Any?> {
    /**
     * Builds the settings variant with id 0. Every argument lands in the slot matching its
     * position: the grid cells in value$0, the map in value$1, the first state in value$2, and so
     * on.
     */
    constructor(composerAdaptive: GridCells.Adaptive, it: Map<*, *>, state: MutableState<*>, viewModel: SettingsViewModel, settingsManager: SettingsManager, state1: MutableState<*>, state2: MutableState<*>, state10: MutableState<*>, state11: MutableState<*>, state20: MutableState<*>, state21: MutableState<*>) : this(
        `$id` = 0,
        `value$0` = composerAdaptive,
        `value$1` = it,
        `value$2` = state,
        `value$3` = viewModel,
        `value$4` = settingsManager,
        `value$5` = state1,
        `value$6` = state2,
        `value$7` = state10,
        `value$8` = state11,
        `value$9` = state20,
        `value$10` = state21,
    )
    /**
     * Builds the player variant with id 1. Slot order does not follow parameter order. aspectRatio
     * goes to value$2, ahead of colorScheme in value$3, and the three position states fill value$8
     * to value$10. Changing either list without updating invoke's casts would mix up slots.
     */
    constructor(event: Function1<*, *>, exoPlayer: ExoPlayer, colorScheme: ColorScheme, aspectRatio: SnapshotMutableFloatStateImpl, lastNonZeroDuration: SnapshotMutableLongStateImpl, state: MutableState<*>, seekingPosition: SnapshotMutableLongStateImpl, position: SnapshotMutableLongStateImpl, bufferedPosition: SnapshotMutableLongStateImpl, state2: MutableState<*>, state3: MutableState<*>) : this(
        `$id` = 1,
        `value$0` = event,
        `value$1` = exoPlayer,
        `value$2` = aspectRatio,
        `value$3` = colorScheme,
        `value$4` = lastNonZeroDuration,
        `value$5` = state,
        `value$6` = state2,
        `value$7` = state3,
        `value$8` = seekingPosition,
        `value$9` = position,
        `value$10` = bufferedPosition,
    )
    /**
     * Called by a scaffold-style host with its content padding, the current Composer and the
     * change bitmask, in that order. The return value is whatever the chosen branch returns: the
     * settings call's result, or Unit.
     */
    override fun invoke(contentPadding: Any?, composerValue: Any?, changedValue: Any?): Any? {
        when (`$id`) {
            0 -> {
                val adaptive: GridCells.Adaptive = this.`value$0` as GridCells.Adaptive
                val it: Map<*, *> = this.`value$1` as Map<*, *>
                val viewModel: SettingsViewModel = this.`value$3` as SettingsViewModel
                val settingsManager: SettingsManager = this.`value$4` as SettingsManager
                val paddingValues: PaddingValues = contentPadding as PaddingValues
                val `$composer`: Composer = composerValue as Composer
                val `$changed`: Int = changedValue as Int
                // Forwards the settings inputs unchanged, with value$2 and value$5 through
                // value$10 passed uncast. The padding, composer and change bits are appended last.
                return settingsScreenContent(adaptive, it, this.`value$2`, viewModel, settingsManager, this.`value$5`, this.`value$6`, this.`value$7`, this.`value$8`, this.`value$9`, this.`value$10`, paddingValues, `$composer`, `$changed`)}
            else -> {
                // Any id other than 0 lands here, so only the player constructor's layout is valid
                // input for these casts.
                val event: Function1<*, *> = this.`value$0` as Function1<*, *>
                val exoPlayer: ExoPlayer = this.`value$1` as ExoPlayer
                val colorScheme: ColorScheme = this.`value$3` as ColorScheme
                val lastNonZeroDuration: SnapshotMutableLongStateImpl = this.`value$4` as SnapshotMutableLongStateImpl
                val seekingPosition: SnapshotMutableLongStateImpl = this.`value$8` as SnapshotMutableLongStateImpl
                val position: SnapshotMutableLongStateImpl = this.`value$9` as SnapshotMutableLongStateImpl
                val bufferedPosition: SnapshotMutableLongStateImpl = this.`value$10` as SnapshotMutableLongStateImpl
                val paddingValues: PaddingValues = contentPadding as PaddingValues
                val `$composer`: Composer = composerValue as Composer
                var `$changed`: Int = changedValue as Int
                // When both bits of mask 6 are clear, the caller gave no stability information for
                // the padding, so the composer is asked directly. The code then ORs in 4 if the
                // padding changed and 2 if it did not.
                if ((`$changed` and 6) == 0) {
                    `$changed` = `$changed` or (if ((`$composer` as ComposerImpl).changed(paddingValues)) 4 else 2)
                }
                // The body counts as having changed inputs unless the bits under 0x13 equal
                // exactly 18. For example, a caller passing 0 with unchanged padding gives 2, and
                // 2 and 0x13 is 2, which is not 18, so inputsChanged is true.
                val inputsChanged = (`$changed` and 0x13) != 18
                val forceFlag = `$changed` and 1
                val composerImpl = `$composer` as ComposerImpl
                // If shouldExecute returns false, the whole subtree is skipped at the else branch,
                // and the previously emitted nodes stay as they were.
                if (composerImpl.shouldExecute(inputsChanged, forceFlag)) {
                    // Root box: key handling, black background, video surface and the controls overlay
                    val boxModifier = Key_androidKt.onPreviewKeyEvent(BorderKt.background_bw27NRU(SpacerKt.padding(SizeKt.FillWholeMaxSize, paddingValues), Color.Black, ColorKt.RectangleShape), event)
                    val boxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
                    val boxKeyHash = composerImpl.compositeKeyHashCode.hashCode()
                    val boxLocals = composerImpl.currentCompositionLocalScope()
                    val boxMaterialized = AbsoluteAlignment.materializeModifier(composerImpl, boxModifier)
                    val nodeConstructor = ComposeUiNode.Constructor
                    // Opens the box node. It is closed by the last of the three end(true) calls at
                    // the bottom, after the column and the buttons row have closed.
                    composerImpl.startReusableNode()
                    // On first composition a new layout node is created; on later passes the
                    // existing node at this position is reused.
                    if (composerImpl.inserting) {
                        composerImpl.createNode(nodeConstructor)
                    } else {
                        composerImpl.useNode()
                    }
                    val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
                    AnchoredGroupPath.set_impl(composerImpl, boxPolicy, setMeasurePolicy)
                    val setCompositionLocals = ComposeUiNode.SetResolvedCompositionLocals
                    AnchoredGroupPath.set_impl(composerImpl, boxLocals, setCompositionLocals)
                    val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                    // The composite key hash is written only when inserting or when the stored
                    // hash differs, which avoids redundant node updates on recomposition.
                    if (composerImpl.inserting || composerImpl.rememberedValue() != boxKeyHash) {
                        `Anchor$$ExternalSyntheticOutline0`.m(boxKeyHash, composerImpl, boxKeyHash, setCompositeKeyHash)
                    }
                    val setModifier = ComposeUiNode.SetModifier
                    AnchoredGroupPath.set_impl(composerImpl, boxMaterialized, setModifier)
                    val boxScope = BoxScopeInstance
                    val companion = Modifier
                    // Centers the surface in the box at full width, so the aspect-ratio modifier
                    // added below sets its height.
                    val surfaceModifier = SizeKt.fillMaxWidth(boxScope.align(companion, Alignment.Center), 1.0f)
                    val aspectRatio = this.`value$2`
                    // Falls back to 16:9 until the video size is known
                    SQLite.PlayerSurface(exoPlayer, surfaceModifier.then(if ((aspectRatio.value as Number).toFloat() > 0.0f) SpacerKt.`aspectRatio$default`((aspectRatio.value as Number).toFloat()) else SpacerKt.`aspectRatio$default`(1.7777778f)), composerImpl, 384)
                    val bottomModifier = SizeKt.fillMaxWidth(boxScope.align(companion, Alignment.BottomCenter), 1.0f)
                    val onSurface = colorScheme.onSurface
                    // The gradient runs from transparent to the surface color at 0.86 alpha. The
                    // controls stay readable over bright video while the top of the column blends
                    // into the picture.
                    val gradientColors = arrayOf(Color(Color.Transparent), Color(Color.`copy_wmQWz5c$default`(colorScheme.surface, 0.86f)))
                    val gradientModifier = BorderKt.`background$default`(bottomModifier, Lock.`verticalGradient_8A_3gB4$default`(Headers.Companion.listOf(*gradientColors)))
                    // Pads the gradient area 16 horizontally and 12 vertically, so the gradient
                    // itself reaches the screen edges and only the controls are inset.
                    val columnModifier = SpacerKt.padding_VpY3zN4(gradientModifier, 16f, 12f)
                    // Controls column
                    val columnPolicy = ColumnKt.columnMeasurePolicy(Arrangement.Top, Alignment.Start, composerImpl, 0)
                    val columnKeyHash = composerImpl.compositeKeyHashCode.hashCode()
                    val columnLocals = composerImpl.currentCompositionLocalScope()
                    val columnMaterialized = AbsoluteAlignment.materializeModifier(composerImpl, columnModifier)
                    composerImpl.startReusableNode()
                    if (composerImpl.inserting) {
                        composerImpl.createNode(nodeConstructor)
                    } else {
                        composerImpl.useNode()
                    }
                    AnchoredGroupPath.set_impl(composerImpl, columnPolicy, setMeasurePolicy)
                    AnchoredGroupPath.set_impl(composerImpl, columnLocals, setCompositionLocals)
                    if (composerImpl.inserting || composerImpl.rememberedValue() != columnKeyHash) {
                        `Anchor$$ExternalSyntheticOutline0`.m(columnKeyHash, composerImpl, columnKeyHash, setCompositeKeyHash)
                    }
                    AnchoredGroupPath.set_impl(composerImpl, columnMaterialized, setModifier)
                    // A duration of 0 or less becomes 1. This keeps the buffered-fraction division
                    // and the slider range 0 to duration from being undefined or empty before the
                    // media length is known.
                    val effectiveDuration: Long = if (lastNonZeroDuration.longValue > 0L) lastNonZeroDuration.longValue else 1L
                    val state = this.`value$5`
                    // While the seeking flag in value$5 is true, the slider shows seekingPosition
                    // instead of the player position, so the thumb follows the user's drag. Either
                    // value is clamped to the duration; for example, a position of 61000 with a
                    // duration of 60000 shows 60000.
                    val clampedPosition: Long = ExceptionsKt.coerceIn(if (state.value as Boolean) seekingPosition.longValue else position.longValue, 0L, effectiveDuration)
                    val bufferedFloat = bufferedPosition.longValue.toFloat()
                    val durationFloat = effectiveDuration.toFloat()
                    // The buffered position becomes a fraction capped to 0..1. With an unknown
                    // duration of 1 and 5000 buffered, 5000/1 is clamped to 1.0, so the bar shows
                    // full.
                    val bufferedFraction = ExceptionsKt.coerceIn(bufferedFloat / durationFloat, 0.0f, 1.0f)
                    val fractionChanged = composerImpl.changed(bufferedFraction)
                    var progress = composerImpl.rememberedValue()
                    val empty = Composer.Empty
                    // The progress lambda is rebuilt only when the fraction changes, so the
                    // indicator receives a new function only for a new value.
                    if (fractionChanged || progress === empty) {
                        progress = { bufferedFraction }
                        composerImpl.updateRememberedValue(progress)
                    }
                    // The thin 2-unit buffer bar sits above the slider, using translucent primary
                    // for progress and a faint onSurface track.
                    ProgressIndicatorKt.LinearProgressIndicator_GJbTh5U(progress as Function0<*>, SizeKt.height_3ABfNKs(SizeKt.fillMaxWidth(companion, 1.0f), 2f), Color.`copy_wmQWz5c$default`(colorScheme.primary, 0.35f), Color.`copy_wmQWz5c$default`(onSurface, 0.18f), 0, 0.0f, null, composerImpl, 48, 112)
                    SpacerKt.Spacer(composerImpl, SizeKt.height_3ABfNKs(companion, 8f))
                    val sliderValue = clampedPosition.toFloat()
                    // The slider range ends at the effective duration, so the thumb value and
                    // range share one millisecond scale.
                    val valueRange = 0.0f..durationFloat
                    val primary = colorScheme.primary
                    val sliderColors = SliderDefaults.colors_q0g_0yA(primary, primary, Color.`copy_wmQWz5c$default`(onSurface, 0.24f), composerImpl)
                    var onValueChange = composerImpl.rememberedValue()
                    // The value-change callback is created once and never rekeyed. It captures
                    // only the seeking flag and seekingPosition, which are state objects whose
                    // identity does not change across recompositions.
                    if (onValueChange === empty) {
                        onValueChange = `HandlerContext$$ExternalSyntheticLambda0`(1, state, seekingPosition)
                        composerImpl.updateRememberedValue(onValueChange)
                    }
                    val playerChanged = composerImpl.changedInstance(exoPlayer)
                    var onValueChangeFinished = composerImpl.rememberedValue()
                    // The finish callback captures the player, so it is rebuilt whenever a
                    // different player instance is passed in. Otherwise it would keep acting on an
                    // old player.
                    if (playerChanged || onValueChangeFinished === empty) {
                        onValueChangeFinished = `ComposerImpl$$ExternalSyntheticLambda0`(exoPlayer, state, seekingPosition, 10)
                        composerImpl.updateRememberedValue(onValueChangeFinished)
                    }
                    // Slider receives both remembered callbacks. Dragging goes through
                    // onValueChange, and releasing goes through onValueChangeFinished.
                    SliderKt.Slider(sliderValue, onValueChange as Function1<*, *>, null, false, valueRange, 0, onValueChangeFinished as Function0<*>, sliderColors, null, composerImpl, 48, 300)
                    // Elapsed / total time row
                    val timeRowModifier = SizeKt.fillMaxWidth(companion, 1.0f)
                    val centerVertically = Alignment.CenterVertically
                    // SpaceBetween pushes the elapsed text to the left edge and the total text to
                    // the right edge.
                    val timeRowPolicy = RowKt.rowMeasurePolicy(Arrangement.SpaceBetween, centerVertically, composerImpl, 54)
                    val timeRowKeyHash = composerImpl.compositeKeyHashCode.hashCode()
                    val timeRowLocals = composerImpl.currentCompositionLocalScope()
                    val timeRowMaterialized = AbsoluteAlignment.materializeModifier(composerImpl, timeRowModifier)
                    composerImpl.startReusableNode()
                    if (composerImpl.inserting) {
                        composerImpl.createNode(nodeConstructor)
                    } else {
                        composerImpl.useNode()
                    }
                    AnchoredGroupPath.set_impl(composerImpl, timeRowPolicy, setMeasurePolicy)
                    AnchoredGroupPath.set_impl(composerImpl, timeRowLocals, setCompositionLocals)
                    if (composerImpl.inserting || composerImpl.rememberedValue() != timeRowKeyHash) {
                        `Anchor$$ExternalSyntheticOutline0`.m(timeRowKeyHash, composerImpl, timeRowKeyHash, setCompositeKeyHash)
                    }
                    AnchoredGroupPath.set_impl(composerImpl, timeRowMaterialized, setModifier)
                    // The elapsed label uses the clamped position and the total label uses the
                    // effective duration. The two texts therefore stay consistent with the slider,
                    // including the fallback of 1 when no duration is known.
                    val elapsedText = formatTime(clampedPosition)
                    val localTypography = TypographyKt.LocalTypography
                    val elapsedStyle = (composerImpl.consume(localTypography) as Typography).labelSmall
                    TextKt.Text__4IGK_g(elapsedText, null, colorScheme.onSurfaceVariant, 0L, null, 0L, 0L, 0, false, 0, 0, elapsedStyle, composerImpl, 0, 0, 65530)
                    val durationText = formatTime(effectiveDuration)
                    val durationStyle = (composerImpl.consume(localTypography) as Typography).labelSmall
                    TextKt.Text__4IGK_g(durationText, null, colorScheme.onSurfaceVariant, 0L, null, 0L, 0L, 0, false, 0, 0, durationStyle, composerImpl, 0, 0, 65530)
                    // Closes the time row node. It pairs with the startReusableNode call that
                    // opened the row.
                    composerImpl.end(true)
                    SpacerKt.Spacer(composerImpl, SizeKt.height_3ABfNKs(companion, 8f))
                    // The three focus requesters are remembered with no key, so each button keeps
                    // the same requester for the life of this composition. The focus wiring below
                    // depends on them staying stable.
                    var rememberedBackFocus = composerImpl.rememberedValue()
                    if (rememberedBackFocus === empty) {
                        rememberedBackFocus = FocusRequester()
                        composerImpl.updateRememberedValue(rememberedBackFocus)
                    }
                    val backButtonFocus = rememberedBackFocus as FocusRequester
                    var rememberedPlayFocus = composerImpl.rememberedValue()
                    if (rememberedPlayFocus === empty) {
                        rememberedPlayFocus = FocusRequester()
                        composerImpl.updateRememberedValue(rememberedPlayFocus)
                    }
                    val playButtonFocus = rememberedPlayFocus as FocusRequester
                    var rememberedForwardFocus = composerImpl.rememberedValue()
                    if (rememberedForwardFocus === empty) {
                        rememberedForwardFocus = FocusRequester()
                        composerImpl.updateRememberedValue(rememberedForwardFocus)
                    }
                    val forwardButtonFocus = rememberedForwardFocus as FocusRequester
                    // Transport buttons row: seek back, play/pause, seek forward
                    val buttonsRowModifier = SpacerKt.`padding_qDBjuR0$default`(SizeKt.fillMaxWidth(companion, 1.0f), 0.0f, 0.0f, 0.0f, 6f, 7)
                    val buttonsRowPolicy = RowKt.rowMeasurePolicy(Arrangement.Center, centerVertically, composerImpl, 54)
                    val buttonsRowKeyHash = composerImpl.compositeKeyHashCode.hashCode()
                    val buttonsRowLocals = composerImpl.currentCompositionLocalScope()
                    val buttonsRowMaterialized = AbsoluteAlignment.materializeModifier(composerImpl, buttonsRowModifier)
                    composerImpl.startReusableNode()
                    if (composerImpl.inserting) {
                        composerImpl.createNode(nodeConstructor)
                    } else {
                        composerImpl.useNode()
                    }
                    AnchoredGroupPath.set_impl(composerImpl, buttonsRowPolicy, setMeasurePolicy)
                    AnchoredGroupPath.set_impl(composerImpl, buttonsRowLocals, setCompositionLocals)
                    if (composerImpl.inserting || composerImpl.rememberedValue() != buttonsRowKeyHash) {
                        `Anchor$$ExternalSyntheticOutline0`.m(buttonsRowKeyHash, composerImpl, buttonsRowKeyHash, setCompositeKeyHash)
                    }
                    AnchoredGroupPath.set_impl(composerImpl, buttonsRowMaterialized, setModifier)
                    // Availability is checked on every recomposition, so the seek buttons track
                    // what the current media allows.
                    val player = exoPlayer as BasePlayer
                    // 11: seek back command, 12: seek forward command
                    val canSeekBack: Boolean = player.isCommandAvailable(11)
                    val canSeekForward: Boolean = player.isCommandAvailable(12)
                    // Rebuilds the seek-back action when either the availability flag or the
                    // player instance changes, so the action never holds a stale flag or player.
                    val seekBackChanged = composerImpl.changed(canSeekBack) or composerImpl.changedInstance(exoPlayer)
                    var onSeekBack = composerImpl.rememberedValue()
                    if (seekBackChanged || onSeekBack === empty) {
                        onSeekBack = MediaPlayerActivityLambda7(canSeekBack, exoPlayer, 1)
                        composerImpl.updateRememberedValue(onSeekBack)
                    }
                    val backModifier = FocusTraversalKt.focusRequester(companion, backButtonFocus)
                    var backFocusChanged = composerImpl.rememberedValue()
                    val state2 = this.`value$6`
                    // Each button's focus-change callback writes into the same value$6 state with
                    // a different tag. Focus on any of the three buttons feeds that one state.
                    if (backFocusChanged === empty) {
                        backFocusChanged = StateHolderCallback(state2, 15)
                        composerImpl.updateRememberedValue(backFocusChanged)
                    }
                    val backFocusModifier = FocusTraversalKt.onFocusChanged(backModifier, backFocusChanged as Function1<*, *>)
                    var backProperties = composerImpl.rememberedValue()
                    if (backProperties === empty) {
                        // The back button's focus properties receive the play button's requester.
                        // The forward button's properties at 336 receive it too, and the play
                        // button's properties at 316 receive both neighbours.
                        backProperties = MediaPlayerActivityLambda9(playButtonFocus, 1)
                        composerImpl.updateRememberedValue(backProperties)
                    }
                    // The icon content lambda also receives the availability flag and color
                    // scheme, so the icon's look can follow whether seeking back is possible.
                    CardKt.FilledTonalIconButton(onSeekBack as Function0<*>, FocusTraversalKt.focusProperties(backFocusModifier, backProperties as Function1<*, *>), false, null, null, Expect_jvmKt.rememberComposableLambda(472504203, MediaPlayerActivityLambda10(canSeekBack, colorScheme, 1), composerImpl), composerImpl, 1572864)
                    SpacerKt.Spacer(composerImpl, SizeKt.width_3ABfNKs(companion, 16f))
                    val playPlayerChanged = composerImpl.changedInstance(exoPlayer)
                    var onPlayPause = composerImpl.rememberedValue()
                    // The play/pause action depends only on the player, so it is rebuilt only when
                    // the player instance changes.
                    if (playPlayerChanged || onPlayPause === empty) {
                        onPlayPause = MainActivityLambda10(exoPlayer, 9)
                        composerImpl.updateRememberedValue(onPlayPause)
                    }
                    val playModifier = FocusTraversalKt.focusRequester(companion, playButtonFocus)
                    var playFocusChanged = composerImpl.rememberedValue()
                    if (playFocusChanged === empty) {
                        playFocusChanged = StateHolderCallback(state2, 16)
                        composerImpl.updateRememberedValue(playFocusChanged)
                    }
                    val playFocusModifier = FocusTraversalKt.onFocusChanged(playModifier, playFocusChanged as Function1<*, *>)
                    var playProperties = composerImpl.rememberedValue()
                    if (playProperties === empty) {
                        playProperties = FileListRowLambda6(backButtonFocus, forwardButtonFocus, 1)
                        composerImpl.updateRememberedValue(playProperties)
                    }
                    // The play button's icon content is built from value$7, so the icon recomposes
                    // when that state changes.
                    CardKt.FilledIconButton(onPlayPause as Function0<*>, FocusTraversalKt.focusProperties(playFocusModifier, playProperties as Function1<*, *>), false, null, null, Expect_jvmKt.rememberComposableLambda(1325205365, FileBrowserScreenLambda35(this.`value$7`, 10), composerImpl), composerImpl, 1572864)
                    SpacerKt.Spacer(composerImpl, SizeKt.width_3ABfNKs(companion, 16f))
                    // Mirrors the seek-back keying: a change in forward availability or player
                    // instance rebuilds the action.
                    val seekForwardChanged = composerImpl.changed(canSeekForward) or composerImpl.changedInstance(exoPlayer)
                    var onSeekForward = composerImpl.rememberedValue()
                    if (seekForwardChanged || onSeekForward === empty) {
                        onSeekForward = MediaPlayerActivityLambda7(canSeekForward, exoPlayer, 0)
                        composerImpl.updateRememberedValue(onSeekForward)
                    }
                    val forwardModifier = FocusTraversalKt.focusRequester(companion, forwardButtonFocus)
                    var forwardFocusChanged = composerImpl.rememberedValue()
                    if (forwardFocusChanged === empty) {
                        forwardFocusChanged = StateHolderCallback(state2, 17)
                        composerImpl.updateRememberedValue(forwardFocusChanged)
                    }
                    val forwardFocusModifier = FocusTraversalKt.onFocusChanged(forwardModifier, forwardFocusChanged as Function1<*, *>)
                    var forwardProperties = composerImpl.rememberedValue()
                    if (forwardProperties === empty) {
                        forwardProperties = MediaPlayerActivityLambda9(playButtonFocus, 0)
                        composerImpl.updateRememberedValue(forwardProperties)
                    }
                    CardKt.FilledTonalIconButton(onSeekForward as Function0<*>, FocusTraversalKt.focusProperties(forwardFocusModifier, forwardProperties as Function1<*, *>), false, null, null, Expect_jvmKt.rememberComposableLambda(968152514, MediaPlayerActivityLambda10(canSeekForward, colorScheme, 0), composerImpl), composerImpl, 1572864)
                    // The effect receives the play button's requester. Because it is keyed on
                    // Unit, LaunchedEffect starts it once when this content enters composition and
                    // does not restart it on recomposition.
                    var focusEffect = composerImpl.rememberedValue()
                    if (focusEffect === empty) {
                        focusEffect = MediaPlayerScreenEffect(playButtonFocus, null)
                        composerImpl.updateRememberedValue(focusEffect)
                    }
                    AnchoredGroupPath.LaunchedEffect(composerImpl, Unit, focusEffect as Function2<*, *, *>)
                    // These three ends close the buttons row, the controls column and the root
                    // box, in that order. They must mirror the three startReusableNode calls still
                    // open, or the node tree would be misnested.
                    composerImpl.end(true)
                    composerImpl.end(true)
                    composerImpl.end(true)
                } else {
                    // Skipping leaves all remembered slots and child nodes untouched until inputs
                    // change.
                    composerImpl.skipToGroupEnd()
                }
                // The player branch always returns Unit, whether it composed or skipped.
                return Unit}
        }
    }
}
