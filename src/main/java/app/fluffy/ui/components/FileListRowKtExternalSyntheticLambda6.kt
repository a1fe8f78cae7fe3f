/*
 * Emits the content of one file entry into Compose and wires up its focus, click and selection
 * behaviour. Variant 0 builds a column: a square box holds the type icon or thumbnail, a checkbox
 * at the top end and an archive button at the bottom end, with two text lines below. Variant 1
 * builds a row: a weighted, clickable inner row holds the icon, name and subtitle, followed by the
 * archive button and the checkbox. Each callback object is kept in the composer through
 * rememberedValue and rebuilt only when a value it captures changes.
 */
package app.fluffy.ui.components

import android.content.Context
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.`Arrangement$$ExternalSyntheticLambda0`
import androidx.compose.foundation.layout.`Arrangement$SpacedAligned`
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.FlowRowOverflow
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material3.CardKt
import androidx.compose.material3.`MaterialTheme$Values`
import androidx.compose.material3.MaterialThemeKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.`Composer$Companion`
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.`Alignment$Companion`
import androidx.compose.ui.`Modifier$Companion`
import androidx.compose.ui.draw.ClipKt
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusTraversalKt
import androidx.compose.ui.graphics.BrushKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.`ComposeUiNode$Companion`
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.semantics.SemanticsModifierKt
import androidx.compose.ui.text.style.TextAlign
import app.fluffy.MainActivityKtExternalSyntheticOutline0
import app.fluffy.R
import app.fluffy.shell.RemountApproverExternalSyntheticLambda0

/**
 * Content of a file entry: variant 0 lays out a grid card, variant 1 a list row.
 *
 * Grid card: [action] is the archive button's action, [otherAction] replaces the default click,
 * [option] enables the folder item count and [otherOption] thumbnails.
 * List row: [action] replaces the default click, [otherAction] is the archive button's action,
 * [option] enables thumbnails and [otherOption] the folder item count.
 */
class FileListRowKtExternalSyntheticLambda6 : (GapComposer, Int) -> Unit {
    /**
     * Set by the constructor, 0 for the grid card and 1 for the list row; invoke branches on it.
     */
    @JvmField val variant: Int
    /**
     * Focus target of the clickable card or inner row; the checkbox and archive button focus rules
     * point back to it.
     */
    @JvmField val itemRequester: FocusRequester
    @JvmField val model: RowModel
    @JvmField val action: Function0<*>?
    @JvmField val otherAction: Function0<*>?
    @JvmField val onOpenDir: Function1<Any?, Any?>
    /**
     * Only passed on to FileEntryClick; the checkbox is drawn whether this is true or false.
     */
    @JvmField val selectionMode: Boolean
    @JvmField val onSelectedChange: Function1<Any?, Any?>
    @JvmField val selected: Boolean
    @JvmField val context: Context
    @JvmField val onOpenArchive: Function1<Any?, Any?>
    @JvmField val onOpenFile: Function2<Any?, Any?, Any?>
    /**
     * Attached to the archive button, which exists only for archives with a non-null archive
     * action, so every focus rule that names it first checks that same condition.
     */
    @JvmField val archiveRequester: FocusRequester
    /**
     * Attached to the checkbox, which both variants always draw.
     */
    @JvmField val checkboxRequester: FocusRequester
    @JvmField val option: Boolean
    @JvmField val otherOption: Boolean
    /**
     * Read only for folders when counting is on: a null value shows an ellipsis and an Int shows
     * the plural item count.
     */
    @JvmField val dirCount: State<*>

    /**
     * Grid form, variant 0; here action comes before otherAction in the parameter list.
     */
    constructor(
        itemRequester: FocusRequester,
        model: RowModel,
        action: Function0<*>?,
        otherAction: Function0<*>?,
        onOpenDir: Function1<Any?, Any?>,
        selectionMode: Boolean,
        onSelectedChange: Function1<Any?, Any?>,
        selected: Boolean,
        context: Context,
        onOpenArchive: Function1<Any?, Any?>,
        onOpenFile: Function2<Any?, Any?, Any?>,
        archiveRequester: FocusRequester,
        checkboxRequester: FocusRequester,
        option: Boolean,
        otherOption: Boolean,
        dirCount: MutableState<*>,
    ) {
        this.variant = 0
        this.itemRequester = itemRequester
        this.model = model
        this.action = action
        this.otherAction = otherAction
        this.onOpenDir = onOpenDir
        this.selectionMode = selectionMode
        this.onSelectedChange = onSelectedChange
        this.selected = selected
        this.context = context
        this.onOpenArchive = onOpenArchive
        this.onOpenFile = onOpenFile
        this.archiveRequester = archiveRequester
        this.checkboxRequester = checkboxRequester
        this.option = option
        this.otherOption = otherOption
        this.dirCount = dirCount
    }

    /**
     * List form, variant 1; here action is second and otherAction follows onOpenFile.
     */
    constructor(
        itemRequester: FocusRequester,
        action: Function0<*>?,
        model: RowModel,
        onOpenDir: Function1<Any?, Any?>,
        selectionMode: Boolean,
        onSelectedChange: Function1<Any?, Any?>,
        selected: Boolean,
        context: Context,
        onOpenArchive: Function1<Any?, Any?>,
        onOpenFile: Function2<Any?, Any?, Any?>,
        otherAction: Function0<*>?,
        archiveRequester: FocusRequester,
        checkboxRequester: FocusRequester,
        option: Boolean,
        otherOption: Boolean,
        dirCount: MutableState<*>,
    ) {
        this.variant = 1
        this.itemRequester = itemRequester
        this.action = action
        this.model = model
        this.onOpenDir = onOpenDir
        this.selectionMode = selectionMode
        this.onSelectedChange = onSelectedChange
        this.selected = selected
        this.context = context
        this.onOpenArchive = onOpenArchive
        this.onOpenFile = onOpenFile
        this.otherAction = otherAction
        this.archiveRequester = archiveRequester
        this.checkboxRequester = checkboxRequester
        this.option = option
        this.otherOption = otherOption
        this.dirCount = dirCount
    }

    override fun invoke(composer: GapComposer, changed: Int) {
        // Node setters, the node constructor and the empty marker are fetched once and shared by
        // every layout node emitted below.
        val setModifier = `ComposeUiNode$Companion`.SetModifier
        val setCompositeKeyHash = `ComposeUiNode$Companion`.SetCompositeKeyHash
        val setCompositionLocals = `ComposeUiNode$Companion`.SetResolvedCompositionLocals
        val setMeasurePolicy = `ComposeUiNode$Companion`.SetMeasurePolicy
        val createLayoutNode = LayoutNode.Constructor
        // rememberedValue returns this marker for a slot that was never written, and that is what
        // triggers creating each remembered object.
        val empty = `Composer$Companion`.Empty
        val companion = `Modifier$Companion`.`$$INSTANCE`
        when (variant) {
            0 -> {
                // shouldExecute decides from the changed bits whether the body must run; when it
                // returns false, skipToGroupEnd keeps the previous output.
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    val fillWidth = SizeKt.fillMaxWidth(companion, 1.0f)
                    // The card fills the width, carries itemRequester, and is made focusable
                    // before its focus rules are attached.
                    val focusableCard = ImageKt.`focusable$default`(
                        FocusTraversalKt.focusRequester(fillWidth, itemRequester), 3)
                    val archiveAction = action
                    // Keyed on model and the archive action because the focus rule reads
                    // model.isArchive and archiveAction. Using or instead of || makes every
                    // changed call run on every pass, since each call records its value in the
                    // composer.
                    val cardFocusChanged = composer.changedInstance(model) or composer.changed(archiveAction)
                    var cardFocus = composer.rememberedValue()
                    if (cardFocusChanged || cardFocus === empty) {
                        // With variant 2, down from the card goes to the archive button when it is
                        // shown and to the checkbox otherwise.
                        cardFocus = FileListRowKtExternalSyntheticLambda13(model, archiveAction, archiveRequester,
                            checkboxRequester, 2)
                        composer.updateRememberedValue(cardFocus)
                    }
                    val cardWithFocus = FocusTraversalKt.focusProperties(focusableCard, cardFocus as Function1<*, *>)
                    var cardSemantics = composer.rememberedValue()
                    // This has no keys, so the semantics block is created once and then reused on
                    // every recomposition.
                    if (cardSemantics === empty) {
                        cardSemantics = RemountApproverExternalSyntheticLambda0(5)
                        composer.updateRememberedValue(cardSemantics)
                    }
                    val cardModifier = SemanticsModifierKt.semantics(cardWithFocus, false,
                        cardSemantics as Function1<*, *>)
                    // All nine values FileEntryClick captures act as keys. Without selected among
                    // them, a stale object would send the old inverse; for example, it would
                    // request true again for an entry that is already selected.
                    val clickChanged = composer.changed(otherAction) or composer.changedInstance(model) or
                        composer.changed(onOpenDir) or composer.changed(selectionMode) or
                        composer.changed(onSelectedChange) or composer.changed(selected) or
                        composer.changedInstance(context) or composer.changed(onOpenArchive) or
                        composer.changed(onOpenFile)
                    var onCardClick = composer.rememberedValue()
                    if (clickChanged || onCardClick === empty) {
                        // In the grid, otherAction is the click override, and variant 1 is passed,
                        // which behaves the same as variant 0.
                        onCardClick = FileEntryClick(otherAction, model, onOpenDir,
                            selectionMode, onSelectedChange, selected, context, onOpenArchive, onOpenFile, 1)
                        composer.updateRememberedValue(onCardClick)
                    }
                    // Padding comes after clickable, so the 8 dp margin lies inside the tappable
                    // area.
                    val columnModifier = OffsetKt.padding_3ABfNKs(
                        ImageKt.`clickable_oSLSa3U$default`(cardModifier, false, null, onCardClick as Function0<*>, 15),
                        8.0f)
                    val columnPolicy = ColumnKt.columnMeasurePolicy(OffsetKt.Top,
                        `Alignment$Companion`.CenterHorizontally, composer, 48)
                    val columnHash = composer.compositeKeyHashCode.hashCode()
                    val columnLocals = composer.currentCompositionLocalScope()
                    val columnMaterialized = AbsoluteAlignment.materializeModifier(composer, columnModifier)
                    // Opens the column node by reusing or creating the layout node, then sets the
                    // measure policy, locals, key hash and modifier. The node stays open until its
                    // matching end(true).
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(createLayoutNode)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, columnPolicy, setMeasurePolicy)
                    Updater.set_impl(composer, columnLocals, setCompositionLocals)
                    Updater.set_impl(composer, columnHash, setCompositeKeyHash)
                    Updater.reconcile_impl(composer)
                    Updater.set_impl(composer, columnMaterialized, setModifier)
                    // The box is square (full width, aspect ratio 1) and is clipped to 12 dp
                    // rounded corners before the background, so the fill follows the corners.
                    val clipped = ClipKt.clip(OffsetKt.aspectRatio(SizeKt.fillMaxWidth(companion, 1.0f), 1.0f, false),
                        RoundedCornerShapeKt.RoundedCornerShape_0680j_4(12.0f))
                    val local = MaterialThemeKt._localMaterialTheme
                    // The background is a copy of the theme's surfaceVariant with 0.45 passed to
                    // copy, drawn with a rectangle shape inside the clip.
                    val boxModifier = ImageKt.background_bw27NRU(clipped,
                        Color.`copy_wmQWz5c$default`(0.45f,
                            (composer.consume(local) as `MaterialTheme$Values`).colorScheme.surfaceVariant),
                        BrushKt.RectangleShape)
                    val boxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(`Alignment$Companion`.Center, false)
                    val boxHash = composer.compositeKeyHashCode.hashCode()
                    val boxLocals = composer.currentCompositionLocalScope()
                    val boxMaterialized = AbsoluteAlignment.materializeModifier(composer, boxModifier)
                    // Opens the box node inside the column; it stays open until end(true) after
                    // the archive button.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(createLayoutNode)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, boxPolicy, setMeasurePolicy)
                    Updater.set_impl(composer, boxLocals, setCompositionLocals)
                    Updater.set_impl(composer, boxHash, setCompositeKeyHash)
                    Updater.reconcile_impl(composer)
                    Updater.set_impl(composer, boxMaterialized, setModifier)
                    // This object's align places the checkbox and archive button in corners of the
                    // box.
                    val boxScope = FlowRowOverflow.INSTANCE
                    // With thumbnails on and canShowThumbnail true, the icon fills the whole box;
                    // otherwise it is a 48 dp icon centred by the box policy.
                    AppTopBarKt.FileTypeIcon(model,
                        if (otherOption && AppTopBarKt.canShowThumbnail(model)) SizeKt.FillWholeMaxSize
                        else SizeKt.size_3ABfNKs(companion, 48.0f),
                        otherOption, composer, 0)
                    // Keyed only on onSelectedChange, the one value that variant 4 of
                    // FileListRowKtExternalSyntheticLambda15 captures; it forwards the new checked
                    // Boolean.
                    val selectionChanged = composer.changed(onSelectedChange)
                    var onCheckedChange = composer.rememberedValue()
                    if (selectionChanged || onCheckedChange === empty) {
                        onCheckedChange = FileListRowKtExternalSyntheticLambda15(onSelectedChange, 4)
                        composer.updateRememberedValue(onCheckedChange)
                    }
                    val checkedChange = onCheckedChange as Function1<*, *>
                    // The checkbox sits at the top end with 2 dp padding, carries
                    // checkboxRequester and is made focusable.
                    val checkboxModifier = ImageKt.`focusable$default`(FocusTraversalKt.focusRequester(
                        OffsetKt.padding_3ABfNKs(boxScope.align(companion, `Alignment$Companion`.TopEnd), 2.0f),
                        checkboxRequester), 3)
                    val checkboxFocusChanged = composer.changedInstance(model) or composer.changed(archiveAction)
                    var checkboxFocus = composer.rememberedValue()
                    if (checkboxFocusChanged || checkboxFocus === empty) {
                        // The four-argument form (variant 3) sends up back to the card, and sends
                        // down to the archive button when shown or back to the card otherwise.
                        checkboxFocus = FileListRowKtExternalSyntheticLambda13(itemRequester, model, archiveAction,
                            archiveRequester)
                        composer.updateRememberedValue(checkboxFocus)
                    }
                    CardKt.Checkbox(selected, checkedChange,
                        FocusTraversalKt.focusProperties(checkboxModifier, checkboxFocus as Function1<*, *>),
                        false, null, composer, 0, 56)
                    // The archive button appears only for archives with a non-null action, the
                    // same test the focus rules use for archiveRequester.
                    if (model.isArchive && archiveAction != null) {
                        // Each branch opens its own replace group, even the empty one, so
                        // switching between branches replaces the group instead of reusing its
                        // slots.
                        composer.startReplaceGroup(1836797742)
                        val archiveModifier = ImageKt.`focusable$default`(FocusTraversalKt.focusRequester(
                            OffsetKt.padding_3ABfNKs(boxScope.align(companion, `Alignment$Companion`.BottomEnd), 2.0f),
                            archiveRequester), 3)
                        var archiveFocus = composer.rememberedValue()
                        if (archiveFocus === empty) {
                            // Up from the archive button returns to the checkbox. It is remembered
                            // without keys, so the first checkboxRequester stays in use.
                            archiveFocus = FileListRowKtExternalSyntheticLambda23(checkboxRequester, 0)
                            composer.updateRememberedValue(archiveFocus)
                        }
                        CardKt.IconButton(archiveAction,
                            FocusTraversalKt.focusProperties(archiveModifier, archiveFocus as Function1<*, *>),
                            false, null, null, AppTopBarKt.`lambda$1353265096`, composer, 1572864, 60)
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(1837479091)
                        composer.end(false)
                    }
                    // Closes the box node, so the name and subtitle below become children of the
                    // column.
                    composer.end(true)
                    val name = model.name
                    val bodyMedium = (composer.consume(local) as `MaterialTheme$Values`).typography.bodyMedium
                    // The name fills the width with 6 dp of space above it, below the square box.
                    TextKt.Text_Nvy7gAk(name,
                        OffsetKt.`padding_qDBjuR0$default`(SizeKt.fillMaxWidth(companion, 1.0f), 0.0f, 6.0f, 0.0f,
                            0.0f, 13), 0L, 0L, null, null, 0L, TextAlign(3), 0L, 2, false, 2, 0, bodyMedium,
                        composer, 48, 24960, 109564)
                    val text: String?
                    if (model.isDir) {
                        composer.startReplaceGroup(-1402667616)
                        if (!option) {
                            text = MainActivityKtExternalSyntheticOutline0.groupedStringResource(composer, 508943080,
                                R.string.folder, composer, false)
                        } else {
                            composer.startReplaceGroup(-1402573035)
                            val count = dirCount.value as Int?
                            if (count == null) {
                                composer.startReplaceGroup(-1402512262)
                                composer.end(false)
                                text = "\u2026"
                            } else {
                                composer.startReplaceGroup(508947929)
                                text = coil3.size.SizeKt.pluralStringResource(R.plurals.item_count, count,
                                    arrayOf<Any>(count), composer)
                                composer.end(false)
                            }
                            composer.end(false)
                        }
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(508951089)
                        composer.end(false)
                        // A non-folder shows model.subtitle as the second line; that branch still
                        // opens and closes its own empty group.
                        text = model.subtitle
                    }
                    val bodySmall = (composer.consume(local) as `MaterialTheme$Values`).typography.bodySmall
                    val onSurfaceVariant = (composer.consume(local) as `MaterialTheme$Values`).colorScheme.onSurfaceVariant
                    // The subtitle uses bodySmall in onSurfaceVariant and spans the full card
                    // width.
                    TextKt.Text_Nvy7gAk(text, SizeKt.fillMaxWidth(companion, 1.0f), onSurfaceVariant, 0L, null, null,
                        0L, TextAlign(3), 0L, 2, false, 1, 0, bodySmall, composer, 48, 24960, 109560)
                    // Closes the column node, which is the outermost node of the card.
                    composer.end(true)
                } else {
                    // On the skip path, the card emitted before stays in place unchanged.
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    // The whole row is a focus group with a remembered focus rule that never
                    // changes, and the 12 dp padding is applied inside it.
                    val rowGroup = ImageKt.focusGroup(SizeKt.fillMaxWidth(companion, 1.0f))
                    var rowFocus = composer.rememberedValue()
                    if (rowFocus === empty) {
                        rowFocus = RemountApproverExternalSyntheticLambda0(2)
                        composer.updateRememberedValue(rowFocus)
                    }
                    val rowModifier = OffsetKt.padding_3ABfNKs(
                        FocusTraversalKt.focusProperties(rowGroup, rowFocus as Function1<*, *>), 12.0f)
                    // Children are spaced 12 dp apart and centred vertically.
                    val spacing = `Arrangement$SpacedAligned`(12.0f, true, `Arrangement$$ExternalSyntheticLambda0`(0))
                    val centerVertically = `Alignment$Companion`.CenterVertically
                    val rowPolicy = RowKt.rowMeasurePolicy(spacing, centerVertically, composer, 54)
                    val rowHash = composer.compositeKeyHashCode.hashCode()
                    val rowLocals = composer.currentCompositionLocalScope()
                    val rowMaterialized = AbsoluteAlignment.materializeModifier(composer, rowModifier)
                    // Opens the outer row node; it stays open until the final end(true), after the
                    // checkbox.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(createLayoutNode)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, rowPolicy, setMeasurePolicy)
                    Updater.set_impl(composer, rowLocals, setCompositionLocals)
                    Updater.set_impl(composer, rowHash, setCompositeKeyHash)
                    Updater.reconcile_impl(composer)
                    Updater.set_impl(composer, rowMaterialized, setModifier)
                    // Weight 1 lets the inner row take all the width left after the archive button
                    // and checkbox, which keeps those two at the end.
                    val weight = LayoutWeightElement(1.0f, true)
                    val focusableItem = ImageKt.`focusable$default`(
                        FocusTraversalKt.focusRequester(weight, itemRequester), 3)
                    var itemSemantics = composer.rememberedValue()
                    if (itemSemantics === empty) {
                        itemSemantics = RemountApproverExternalSyntheticLambda0(3)
                        composer.updateRememberedValue(itemSemantics)
                    }
                    val itemModifier = SemanticsModifierKt.semantics(focusableItem, false,
                        itemSemantics as Function1<*, *>)
                    // The same nine keys as in the grid, except that here action is the click
                    // override.
                    val clickChanged = composer.changed(action) or composer.changedInstance(model) or
                        composer.changed(onOpenDir) or composer.changed(selectionMode) or
                        composer.changed(onSelectedChange) or composer.changed(selected) or
                        composer.changedInstance(context) or composer.changed(onOpenArchive) or
                        composer.changed(onOpenFile)
                    var onItemClick = composer.rememberedValue()
                    if (clickChanged || onItemClick === empty) {
                        onItemClick = FileEntryClick(action, model, onOpenDir, selectionMode,
                            onSelectedChange, selected, context, onOpenArchive, onOpenFile, 0)
                        composer.updateRememberedValue(onItemClick)
                    }
                    // Only the inner row is clickable; the archive button and checkbox are its
                    // siblings in the outer row, outside that tap area.
                    val clickableItem = ImageKt.`clickable_oSLSa3U$default`(itemModifier, false, null,
                        onItemClick as Function0<*>, 15)
                    // In the list form, otherAction is the archive action.
                    val archiveAction = otherAction
                    val itemFocusChanged = composer.changedInstance(model) or composer.changed(archiveAction)
                    var itemFocus = composer.rememberedValue()
                    if (itemFocusChanged || itemFocus === empty) {
                        // With variant 0, right from the entry goes to the archive button when it
                        // is shown and to the checkbox otherwise.
                        itemFocus = FileListRowKtExternalSyntheticLambda13(model, archiveAction, archiveRequester,
                            checkboxRequester, 0)
                        composer.updateRememberedValue(itemFocus)
                    }
                    val innerRowModifier = FocusTraversalKt.focusProperties(clickableItem, itemFocus as Function1<*, *>)
                    // The inner row uses the same 12 dp spacing and vertical centring, with a
                    // newly built arrangement.
                    val innerRowPolicy = RowKt.rowMeasurePolicy(
                        `Arrangement$SpacedAligned`(12.0f, true, `Arrangement$$ExternalSyntheticLambda0`(0)),
                        centerVertically, composer, 54)
                    val innerRowHash = composer.compositeKeyHashCode.hashCode()
                    val innerRowLocals = composer.currentCompositionLocalScope()
                    val innerRowMaterialized = AbsoluteAlignment.materializeModifier(composer, innerRowModifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(createLayoutNode)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, innerRowPolicy, setMeasurePolicy)
                    Updater.set_impl(composer, innerRowLocals, setCompositionLocals)
                    Updater.set_impl(composer, innerRowHash, setCompositeKeyHash)
                    Updater.reconcile_impl(composer)
                    Updater.set_impl(composer, innerRowMaterialized, setModifier)
                    // The list icon is always 40 dp; option only decides whether a thumbnail may
                    // be drawn into it.
                    AppTopBarKt.FileTypeIcon(model, SizeKt.size_3ABfNKs(companion, 40.0f), option, composer, 48)
                    val columnModifier = SizeKt.fillMaxWidth(companion, 1.0f)
                    val columnPolicy = ColumnKt.columnMeasurePolicy(OffsetKt.Top, `Alignment$Companion`.Start,
                        composer, 0)
                    val columnHash = composer.compositeKeyHashCode.hashCode()
                    val columnLocals = composer.currentCompositionLocalScope()
                    val columnMaterialized = AbsoluteAlignment.materializeModifier(composer, columnModifier)
                    // Opens the text column inside the inner row, which holds the name and then
                    // the subtitle.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(createLayoutNode)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, columnPolicy, setMeasurePolicy)
                    Updater.set_impl(composer, columnLocals, setCompositionLocals)
                    Updater.set_impl(composer, columnHash, setCompositeKeyHash)
                    Updater.reconcile_impl(composer)
                    Updater.set_impl(composer, columnMaterialized, setModifier)
                    val name = model.name
                    val local = MaterialThemeKt._localMaterialTheme
                    TextKt.Text_Nvy7gAk(name, null, 0L, 0L, null, null, 0L, null, 0L, 2, false, 1, 0,
                        (composer.consume(local) as `MaterialTheme$Values`).typography.bodyLarge, composer, 0,
                        24960, 110590)
                    val text: String?
                    if (model.isDir) {
                        composer.startReplaceGroup(-1633372543)
                        // The subtitle follows the same rule as in the grid, here driven by
                        // otherOption.
                        if (!otherOption) {
                            text = MainActivityKtExternalSyntheticOutline0.groupedStringResource(composer, -1633333669,
                                R.string.folder, composer, false)
                        } else {
                            composer.startReplaceGroup(-1633196494)
                            val count = dirCount.value as Int?
                            if (count == null) {
                                composer.startReplaceGroup(-1633124933)
                                composer.end(false)
                                text = "\u2026"
                            } else {
                                composer.startReplaceGroup(2025529848)
                                text = coil3.size.SizeKt.pluralStringResource(R.plurals.item_count, count,
                                    arrayOf<Any>(count), composer)
                                composer.end(false)
                            }
                            composer.end(false)
                        }
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(-1632940620)
                        composer.end(false)
                        text = model.subtitle
                    }
                    val bodySmall = (composer.consume(local) as `MaterialTheme$Values`).typography.bodySmall
                    TextKt.Text_Nvy7gAk(text, null,
                        (composer.consume(local) as `MaterialTheme$Values`).colorScheme.onSurfaceVariant, 0L, null,
                        null, 0L, null, 0L, 2, false, 1, 0, bodySmall, composer, 0, 24960, 110586)
                    // Closes the column and then the inner row, so the archive button and checkbox
                    // become children of the outer row.
                    composer.end(true)
                    composer.end(true)
                    // The archive button sits between the inner row and the checkbox, which
                    // matches the horizontal focus chain of entry, archive button, checkbox.
                    if (model.isArchive && archiveAction != null) {
                        composer.startReplaceGroup(903123046)
                        val archiveModifier = ImageKt.`focusable$default`(
                            FocusTraversalKt.focusRequester(companion, archiveRequester), 3)
                        var archiveFocus = composer.rememberedValue()
                        if (archiveFocus === empty) {
                            // Left returns to the entry and right moves to the checkbox.
                            archiveFocus = FileListRowKtExternalSyntheticLambda14(itemRequester, checkboxRequester, 0)
                            composer.updateRememberedValue(archiveFocus)
                        }
                        CardKt.IconButton(archiveAction,
                            FocusTraversalKt.focusProperties(archiveModifier, archiveFocus as Function1<*, *>),
                            false, null, null, AppTopBarKt.`lambda$1264046345`, composer, 1572864, 60)
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(903670816)
                        composer.end(false)
                    }
                    val selectionChanged = composer.changed(onSelectedChange)
                    var onCheckedChange = composer.rememberedValue()
                    if (selectionChanged || onCheckedChange === empty) {
                        // Variant 0 of FileListRowKtExternalSyntheticLambda15 forwards the checked
                        // Boolean the same way variant 4 does in the grid.
                        onCheckedChange = FileListRowKtExternalSyntheticLambda15(onSelectedChange, 0)
                        composer.updateRememberedValue(onCheckedChange)
                    }
                    val checkedChange = onCheckedChange as Function1<*, *>
                    val focusableCheckbox = ImageKt.`focusable$default`(
                        FocusTraversalKt.focusRequester(companion, checkboxRequester), 3)
                    var checkboxSemantics = composer.rememberedValue()
                    if (checkboxSemantics === empty) {
                        // The checkbox semantics block is created once and never rebuilt.
                        checkboxSemantics = RemountApproverExternalSyntheticLambda0(4)
                        composer.updateRememberedValue(checkboxSemantics)
                    }
                    val checkboxModifier = SemanticsModifierKt.semantics(focusableCheckbox, false,
                        checkboxSemantics as Function1<*, *>)
                    val checkboxFocusChanged = composer.changedInstance(model) or composer.changed(archiveAction)
                    var checkboxFocus = composer.rememberedValue()
                    if (checkboxFocusChanged || checkboxFocus === empty) {
                        // With variant 1, left from the checkbox goes to the archive button when
                        // it is shown and back to the entry otherwise.
                        checkboxFocus = FileListRowKtExternalSyntheticLambda13(model, archiveAction, archiveRequester,
                            itemRequester, 1)
                        composer.updateRememberedValue(checkboxFocus)
                    }
                    CardKt.Checkbox(selected, checkedChange,
                        FocusTraversalKt.focusProperties(checkboxModifier, checkboxFocus as Function1<*, *>),
                        false, null, composer, 0, 56)
                    // Closes the outer row node opened at the top of this branch.
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
