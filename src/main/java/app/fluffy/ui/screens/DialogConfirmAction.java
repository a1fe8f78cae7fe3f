package app.fluffy.ui.screens;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import app.fluffy.viewmodel.DuplicatesState;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

/**
 * Click handlers. Case 0 submits the current selection and the others submit arg0's text. Each
 * sets arg1 to false.
 */
public final class DialogConfirmAction implements Function0 {

	// Selects which of the merged lambda bodies invoke runs.
	public final int $r8$classId;
	public final State arg0;
	public final MutableState arg1;
	public final Function1 arg2;

	public DialogConfirmAction(int i, State mutableState, MutableState mutableState2, Function1 function1) {
		this.$r8$classId = i;
		this.arg2 = function1;
		this.arg0 = mutableState;
		this.arg1 = mutableState2;
	}

	@Override
	public final Object invoke() {
		Unit unit = Unit.INSTANCE;
		Function1 function1 = this.arg2;
		MutableState mutableState = this.arg1;
		State mutableState2 = this.arg0;
		switch ($r8$classId) {
			case 0:
				// toList copies the selection, so the callback gets a snapshot. arg1 is cleared
				// before the callback runs.
				List list = CollectionsKt.toList((Iterable) ((DuplicatesState) mutableState2.getValue()).getSelected());
				mutableState.setValue(Boolean.FALSE);
				function1.invoke(list);
				return unit;

			case 1:
				// Blank text (empty or whitespace only) is ignored and arg1 is left unchanged.
				// Otherwise the callback runs first, then arg1 is cleared.
				if (!StringsKt.isBlank((CharSequence) mutableState2.getValue())) {
					function1.invoke((String) mutableState2.getValue());
					mutableState.setValue(Boolean.FALSE);
				}
				return unit;

			case 2:
				if (!StringsKt.isBlank((CharSequence) mutableState2.getValue())) {
					function1.invoke((String) mutableState2.getValue());
					mutableState.setValue(Boolean.FALSE);
				}
				return unit;

			default:
				if (!StringsKt.isBlank((CharSequence) mutableState2.getValue())) {
					function1.invoke((String) mutableState2.getValue());
					mutableState.setValue(Boolean.FALSE);
				}
				return unit;
		}
	}
}
