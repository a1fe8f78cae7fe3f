/*
 * Supplies three composable bodies chosen by classId, each drawn from two MutableStates. Case 0
 * lays out a padded row with a count of selected items and a button that is enabled only while
 * that selection is non-empty. Case 1 shows a progress indicator while a Boolean state is true,
 * and a full-width text field otherwise. The default case stacks two text fields in a column, the
 * second one masked. What arg0 and arg1 hold depends on the case, so callers must pass states
 * whose values match the casts of the chosen branch.
 */
package app.fluffy.ui.screens;

import androidx.compose.foundation.layout.Arrangement$$ExternalSyntheticLambda0;
import androidx.compose.foundation.layout.Arrangement$SpacedAligned;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.ColumnMeasurePolicy;
import androidx.compose.foundation.layout.LayoutWeightElement;
import androidx.compose.foundation.layout.OffsetKt;
import androidx.compose.foundation.layout.RowKt;
import androidx.compose.foundation.layout.RowMeasurePolicy;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material3.CardKt;
import androidx.compose.material3.MaterialTheme$Values;
import androidx.compose.material3.MaterialThemeKt;
import androidx.compose.material3.ProgressIndicatorKt;
import androidx.compose.material3.TextKt;
import androidx.compose.material3.TextKt$$ExternalSyntheticLambda0;
import androidx.compose.material3.TooltipKt$$ExternalSyntheticLambda4;
import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.NeverEqualPolicy;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.PersistentCompositionLocalHashMap;
import androidx.compose.ui.AbsoluteAlignment;
import androidx.compose.ui.Alignment$Companion;
import androidx.compose.ui.BiasAlignment$Vertical;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.Modifier$Companion;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.node.ComposeUiNode$Companion;
import androidx.compose.ui.node.LayoutNode;
import androidx.compose.ui.text.SaversKt$$ExternalSyntheticLambda0;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.input.PasswordVisualTransformation;

import app.fluffy.MainActivityKt$$ExternalSyntheticLambda11;
import app.fluffy.R;
import app.fluffy.viewmodel.DuplicatesState;

import java.util.Collection;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class DuplicatesScreenContent implements Function2 {

	// Selects which of the merged lambda bodies invoke runs.
	public final int classId;
	/**
	 * Case 0 reads it as a DuplicatesState; case 1 and the default case read it as a String that
	 * the first text field edits.
	 */
	public final MutableState arg0;
	/**
	 * Case 0 only hands it to the button's remembered click lambda; case 1 reads it as a Boolean,
	 * and the default case as the masked field's String.
	 */
	public final MutableState arg1;

	public DuplicatesScreenContent(MutableState mutableState, MutableState mutableState2, int i) {
		this.classId = i;
		this.arg0 = mutableState;
		this.arg1 = mutableState2;
	}

	@Override
	public final Object invoke(Object obj, Object obj2) {
        // The four node setters and the node constructor are fetched once and used by both the row
        // branch and the column branch when they emit a layout node.
        SaversKt$$ExternalSyntheticLambda0 setModifier = ComposeUiNode$Companion.SetModifier;
        SaversKt$$ExternalSyntheticLambda0 setCompositeKeyHash = ComposeUiNode$Companion.SetCompositeKeyHash;
        SaversKt$$ExternalSyntheticLambda0 setResolvedCompositionLocals = ComposeUiNode$Companion.SetResolvedCompositionLocals;
        SaversKt$$ExternalSyntheticLambda0 setMeasurePolicy = ComposeUiNode$Companion.SetMeasurePolicy;
        TextKt$$ExternalSyntheticLambda0 nodeConstructor = LayoutNode.Constructor;
        Unit unit = Unit.INSTANCE;
        Modifier$Companion companion = Modifier$Companion.$$INSTANCE;
        // The empty-slot marker; a remembered value equal to it means the slot was never written.
        NeverEqualPolicy neverEqualPolicy = Composer$Companion.Empty;
        // Note the swap: arg1 becomes mutableState and arg0 becomes mutableState2.
        MutableState mutableState = this.arg1;
        MutableState mutableState2 = this.arg0;
        switch (classId) {
            case 0:
                GapComposer gapComposer = (GapComposer) obj;
                int intValue = ((Number) obj2).intValue();
                if (gapComposer.shouldExecute(intValue & 1, (intValue & 3) != 2)) {
                    // Fills the full width first, then pads 12 on every side inside that width.
                    Modifier paddedModifier = OffsetKt.padding_3ABfNKs(SizeKt.fillMaxWidth(companion, 1.0f), 12.0f);
                    BiasAlignment$Vertical vertical = Alignment$Companion.CenterVertically;
                    // Places children 8 apart and centres them vertically.
                    RowMeasurePolicy measurePolicy = RowKt.rowMeasurePolicy(new Arrangement$SpacedAligned(8.0f, true, new Arrangement$$ExternalSyntheticLambda0(0)), vertical, gapComposer, 54);
                    int i = Long.hashCode(gapComposer.compositeKeyHashCode);
                    PersistentCompositionLocalHashMap currentCompositionLocalScope = gapComposer.currentCompositionLocalScope();
                    Modifier materializeModifier = AbsoluteAlignment.materializeModifier(gapComposer, paddedModifier);
                    ComposeUiNode.Companion_2.getClass();
                    // Opens a reusable node group: a new layout node is created while inserting,
                    // and the existing node is reused on later recompositions.
                    gapComposer.startReusableNode();
                    if (gapComposer.inserting) {
                        gapComposer.createNode(nodeConstructor);
                    } else {
                        gapComposer.useNode();
                    }
                    // The node gets its measure policy, composition locals and key hash, is
                    // reconciled, and only then receives the materialized modifier.
                    Updater.set_impl(gapComposer, measurePolicy, setMeasurePolicy);
                    Updater.set_impl(gapComposer, currentCompositionLocalScope, setResolvedCompositionLocals);
                    Updater.set_impl(gapComposer, Integer.valueOf(i), setCompositeKeyHash);
                    Updater.reconcile_impl(gapComposer);
                    Updater.set_impl(gapComposer, materializeModifier, setModifier);
                    // The selection size is the format argument of the string resource, and a
                    // weight of 1 with fill lets the text take all the width the button leaves.
                    TextKt.Text_Nvy7gAk(coil3.size.SizeKt.stringResource(R.string.duplicates_selected, new Object[]{Integer.valueOf(((DuplicatesState) mutableState2.getValue()).selected.size())}, gapComposer), new LayoutWeightElement(1.0f, true), 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, ((MaterialTheme$Values) gapComposer.consume(MaterialThemeKt._localMaterialTheme)).typography.bodyMedium, gapComposer, 0, 0, 131068);
                    Object rememberedValue = gapComposer.rememberedValue();
                    // Keyed on nothing, so this click lambda is built once per slot and keeps the
                    // first state object it captured.
                    if (rememberedValue == neverEqualPolicy) {
                        rememberedValue = new TooltipKt$$ExternalSyntheticLambda4(mutableState, 22);
                        gapComposer.updateRememberedValue(rememberedValue);
                    }
                    // Enabled only when the selection is non-empty; with zero selected items the
                    // button is drawn disabled.
                    CardKt.Button((Function0) rememberedValue, null, !((Collection) ((DuplicatesState) mutableState2.getValue()).selected).isEmpty(), null, null, null, null, null, TasksScreenKt.lambda$311908148, gapComposer, 805306374, 506);
                    // Closes the node group opened by startReusableNode.
                    gapComposer.end(true);
                } else {
                    gapComposer.skipToGroupEnd();
                }
                return unit;

            case 1:
                GapComposer gapComposer2 = (GapComposer) obj;
                int intValue2 = ((Number) obj2).intValue();
                if (gapComposer2.shouldExecute(1 & intValue2, (intValue2 & 3) != 2)) {
                    // startReplaceGroup uses a different key in each branch, so flipping the
                    // Boolean replaces the subtree instead of updating it in place.
                    if (((Boolean) mutableState.getValue()).booleanValue()) {
                        gapComposer2.startReplaceGroup(-1385176586);
                        ProgressIndicatorKt.CircularProgressIndicator_4lLiAd8(null, 0L, 0.0f, 0L, 0, 0.0f, gapComposer2, 0, 63);
                        gapComposer2.end(false);
                    } else {
                        gapComposer2.startReplaceGroup(-1385075805);
                        String str = (String) mutableState2.getValue();
                        Modifier fillMaxWidth = SizeKt.fillMaxWidth(companion, 1.0f);
                        boolean changed = gapComposer2.changed(mutableState2);
                        Object rememberedValue2 = gapComposer2.rememberedValue();
                        // The change handler is rebuilt when changed reports the arg0 state object
                        // as different or when the slot is empty, not when its text changes.
                        if (changed || rememberedValue2 == neverEqualPolicy) {
                            rememberedValue2 = new MainActivityKt$$ExternalSyntheticLambda11(mutableState2, 20);
                            gapComposer2.updateRememberedValue(rememberedValue2);
                        }
                        // The field spans the full width and shows the current text from arg0,
                        // with a fixed label lambda.
                        CardKt.OutlinedTextField(str, (Function1) rememberedValue2, fillMaxWidth, false, false, null, TasksScreenKt._lambda$_1939907833, null, null, null, null, null, null, false, 0, 0, null, null, gapComposer2, 1573248, 0, 8388536);
                        gapComposer2.end(false);
                    }
                } else {
                    gapComposer2.skipToGroupEnd();
                }
                return unit;

            default:
                GapComposer gapComposer3 = (GapComposer) obj;
                int intValue3 = ((Number) obj2).intValue();
                if (gapComposer3.shouldExecute(intValue3 & 1, (intValue3 & 3) != 2)) {
                    // Stacks children 8 apart, aligned to the start edge.
                    ColumnMeasurePolicy measurePolicy2 = ColumnKt.columnMeasurePolicy(new Arrangement$SpacedAligned(8.0f, true, new Arrangement$$ExternalSyntheticLambda0(0)), Alignment$Companion.Start, gapComposer3, 6);
                    int i2 = Long.hashCode(gapComposer3.compositeKeyHashCode);
                    PersistentCompositionLocalHashMap currentCompositionLocalScope2 = gapComposer3.currentCompositionLocalScope();
                    // Unlike the row, the column takes the bare modifier with no size or padding.
                    Modifier materializeModifier2 = AbsoluteAlignment.materializeModifier(gapComposer3, companion);
                    ComposeUiNode.Companion_2.getClass();
                    gapComposer3.startReusableNode();
                    if (gapComposer3.inserting) {
                        gapComposer3.createNode(nodeConstructor);
                    } else {
                        gapComposer3.useNode();
                    }
                    Updater.set_impl(gapComposer3, measurePolicy2, setMeasurePolicy);
                    Updater.set_impl(gapComposer3, currentCompositionLocalScope2, setResolvedCompositionLocals);
                    Updater.set_impl(gapComposer3, Integer.valueOf(i2), setCompositeKeyHash);
                    Updater.reconcile_impl(gapComposer3);
                    Updater.set_impl(gapComposer3, materializeModifier2, setModifier);
                    // The first field edits arg0's String through its remembered handler and has
                    // its own label.
                    String str2 = (String) mutableState2.getValue();
                    boolean changed2 = gapComposer3.changed(mutableState2);
                    Object rememberedValue3 = gapComposer3.rememberedValue();
                    if (changed2 || rememberedValue3 == neverEqualPolicy) {
                        rememberedValue3 = new MainActivityKt$$ExternalSyntheticLambda11(mutableState2, 22);
                        gapComposer3.updateRememberedValue(rememberedValue3);
                    }
                    CardKt.OutlinedTextField(str2, (Function1) rememberedValue3, null, false, false, null, TasksScreenKt._lambda$_896213902, null, null, null, null, null, null, true, 0, 0, null, null, gapComposer3, 1572864, 12582912, 8257468);
                    String str3 = (String) mutableState.getValue();
                    // A new transformation is created on each run of this branch; it masks the
                    // displayed text of the second field.
                    PasswordVisualTransformation passwordVisualTransformation = new PasswordVisualTransformation();
                    boolean changed3 = gapComposer3.changed(mutableState);
                    Object rememberedValue4 = gapComposer3.rememberedValue();
                    // Same rule as above, here for arg1: the handler is rebuilt only when the
                    // state object changes or the slot is empty.
                    if (changed3 || rememberedValue4 == neverEqualPolicy) {
                        rememberedValue4 = new MainActivityKt$$ExternalSyntheticLambda11(mutableState, 23);
                        gapComposer3.updateRememberedValue(rememberedValue4);
                    }
                    CardKt.OutlinedTextField(str3, (Function1) rememberedValue4, null, false, false, null, TasksScreenKt._lambda$_762463575, null, null, null, passwordVisualTransformation, null, null, true, 0, 0, null, null, gapComposer3, 1572864, 12582912, 8241084);
                    // Closes the column's node group.
                    gapComposer3.end(true);
                } else {
                    gapComposer3.skipToGroupEnd();
                }
                return unit;
        }
	}
}
