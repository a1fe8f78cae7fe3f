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
 * A dialog's confirm action. Case 0 submits the current selection and the others submit value's
 * text. Each sets open to false.
 */
public final class DialogConfirmAction implements Function0 {

	// Selects which of the merged lambda bodies invoke runs.
	public final int classId;
	public final State value;
	public final MutableState open;
	public final Function1 onConfirm;

	public DialogConfirmAction(int classId, State value, MutableState open, Function1 onConfirm) {
		this.classId = classId;
		this.onConfirm = onConfirm;
		this.value = value;
		this.open = open;
	}

	@Override
	public final Object invoke() {
		Unit unit = Unit.INSTANCE;
		switch (classId) {
			case 0:
				// toList copies the selection, so the callback gets a snapshot. open is cleared
				// before the callback runs.
				List list = CollectionsKt.toList(((DuplicatesState) value.getValue()).getSelected());
				open.setValue(Boolean.FALSE);
				onConfirm.invoke(list);
				return unit;

			case 1:
				// Blank text (empty or whitespace only) is ignored and open is left unchanged.
				// Otherwise the callback runs first, then open is cleared.
				if (!StringsKt.isBlank((CharSequence) value.getValue())) {
					onConfirm.invoke((String) value.getValue());
					open.setValue(Boolean.FALSE);
				}
				return unit;

			case 2:
				if (!StringsKt.isBlank((CharSequence) value.getValue())) {
					onConfirm.invoke((String) value.getValue());
					open.setValue(Boolean.FALSE);
				}
				return unit;

			default:
				if (!StringsKt.isBlank((CharSequence) value.getValue())) {
					onConfirm.invoke((String) value.getValue());
					open.setValue(Boolean.FALSE);
				}
				return unit;
		}
	}
}
