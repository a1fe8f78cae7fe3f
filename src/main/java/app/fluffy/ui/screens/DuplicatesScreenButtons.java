/*
 * Each invoke is a composable body that draws one text button. It reads change flags from the
 * second argument and skips the group when the composer allows. Otherwise it remembers a
 * DialogConfirmAction built from the stored states and callback, and passes it as the button's
 * click handler along with a fixed label lambda from TasksScreenKt. The action shares value, open
 * and onConfirm with this object, so a click reads value and clears open through the same state
 * objects.
 */
package app.fluffy.ui.screens;

import androidx.compose.material3.CardKt;
import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Four text buttons, each wired to a DialogConfirmAction. Case numbers and action ids differ:
 * case 0 uses 0, case 1 uses 2, case 2 uses 1, and the default uses 3.
 */
public final class DuplicatesScreenButtons implements Function2 {

	// Selects which of the merged lambda bodies invoke runs.
	public final int classId;
	/**
	 * Read by the action: it holds a DuplicatesState for action id 0 and a String for the other
	 * ids.
	 */
	public final MutableState value;
	public final Function1 onConfirm;
	/**
	 * Set to false by the action once it submits.
	 */
	public final MutableState open;

	/**
	 * Fields are not stored in parameter order: the function comes before the second state.
	 */
	public DuplicatesScreenButtons(int classId, MutableState value, MutableState open, Function1 onConfirm) {
		this.classId = classId;
		this.value = value;
		this.onConfirm = onConfirm;
		this.open = open;
	}

	@Override
	public final Object invoke(Object obj, Object obj2) {
		Unit unit = Unit.INSTANCE;
		switch (classId) {
			case 0:
				GapComposer gapComposer = (GapComposer) obj;
				int intValue1 = ((Number) obj2).intValue();
				// Passes bit 0 of the flags and whether the low two bits differ from 2; flags 2
				// give (0, false), and flags 3 give (1, true).
				if (gapComposer.shouldExecute(intValue1 & 1, (intValue1 & 3) != 2)) {
					MutableState mutableState = this.value;
					boolean changed = gapComposer.changed(mutableState);
					Function1 function1 = this.onConfirm;
					boolean changed2 = changed | gapComposer.changed(function1);
					MutableState mutableState2 = this.open;
					Object rememberedValue = gapComposer.rememberedValue();
					// The action is rebuilt when value or onConfirm changed or the slot is empty.
					// open is not checked, so a new open alone keeps the earlier action.
					if (changed2 || rememberedValue == Composer$Companion.Empty) {
						// Id 0 makes a click submit a copy of the selected items rather than text.
						rememberedValue = new DialogConfirmAction(0, mutableState, mutableState2, function1);
						gapComposer.updateRememberedValue(rememberedValue);
					}
					// The remembered action becomes the click handler, the label comes from a
					// stored composable lambda, and the two trailing ints are fixed flags.
					CardKt.TextButton((Function0) rememberedValue, null, false, null, null, null, TasksScreenKt.lambda$741451830, gapComposer, 805306368, 510);
				} else {
					// When skipped, nothing is emitted anew and the group's existing button and
					// remembered action stay.
					gapComposer.skipToGroupEnd();
				}
				return unit;

			case 1:
				GapComposer gapComposer2 = (GapComposer) obj;
				int intValue2 = ((Number) obj2).intValue();
				if (gapComposer2.shouldExecute(1 & intValue2, (intValue2 & 3) != 2)) {
					MutableState mutableState3 = this.value;
					boolean changed3 = gapComposer2.changed(mutableState3);
					Function1 function12 = this.onConfirm;
					boolean changed4 = changed3 | gapComposer2.changed(function12);
					MutableState mutableState4 = this.open;
					Object rememberedValue2 = gapComposer2.rememberedValue();
					// Same remember rule as case 0: only a changed value, a changed onConfirm or
					// an empty slot triggers a rebuild.
					if (changed4 || rememberedValue2 == Composer$Companion.Empty) {
						// Id 2 takes the text path: blank text is ignored and open stays set.
						rememberedValue2 = new DialogConfirmAction(2, mutableState3, mutableState4, function12);
						gapComposer2.updateRememberedValue(rememberedValue2);
					}
					CardKt.TextButton((Function0) rememberedValue2, null, false, null, null, null, TasksScreenKt.lambda$454047993, gapComposer2, 805306368, 510);
				} else {
					gapComposer2.skipToGroupEnd();
				}
				return unit;

			case 2:
				GapComposer gapComposer3 = (GapComposer) obj;
				int intValue3 = ((Number) obj2).intValue();
				if (gapComposer3.shouldExecute(1 & intValue3, (intValue3 & 3) != 2)) {
					MutableState mutableState5 = this.value;
					boolean changed5 = gapComposer3.changed(mutableState5);
					Function1 function13 = this.onConfirm;
					boolean changed6 = changed5 | gapComposer3.changed(function13);
					MutableState mutableState6 = this.open;
					Object rememberedValue3 = gapComposer3.rememberedValue();
					if (changed6 || rememberedValue3 == Composer$Companion.Empty) {
						// In DialogConfirmAction, id 1 behaves the same as id 2, so only the label
						// lambda differs between these two cases.
						rememberedValue3 = new DialogConfirmAction(1, mutableState5, mutableState6, function13);
						gapComposer3.updateRememberedValue(rememberedValue3);
					}
					CardKt.TextButton((Function0) rememberedValue3, null, false, null, null, null, TasksScreenKt.lambda$1680722584, gapComposer3, 805306368, 510);
				} else {
					gapComposer3.skipToGroupEnd();
				}
				return unit;

			default:
				GapComposer gapComposer4 = (GapComposer) obj;
				int intValue = ((Number) obj2).intValue();
				if (gapComposer4.shouldExecute(intValue & 1, (intValue & 3) != 2)) {
					MutableState mutableState7 = this.value;
					boolean changed7 = gapComposer4.changed(mutableState7);
					Function1 function14 = this.onConfirm;
					boolean changed8 = changed7 | gapComposer4.changed(function14);
					MutableState mutableState8 = this.open;
					Object rememberedValue4 = gapComposer4.rememberedValue();
					if (changed8 || rememberedValue4 == Composer$Companion.Empty) {
						rememberedValue4 = new DialogConfirmAction(3, mutableState7, mutableState8, function14);
						gapComposer4.updateRememberedValue(rememberedValue4);
					}
					// The default branch differs from the others only in its action id and its
					// label lambda.
					CardKt.TextButton((Function0) rememberedValue4, null, false, null, null, null, TasksScreenKt._lambda$_1387570121, gapComposer4, 805306368, 510);
				} else {
					gapComposer4.skipToGroupEnd();
				}
				return unit;
		}
	}
}
