/*
 * Wraps seven composable calls as a two-argument function that takes a composer and an Integer.
 * Constructors store up to four objects in arg0 to arg3 and one int in arg4, and $r8$classId picks
 * which call invoke makes with them. Each branch casts the stored objects back to that call's
 * parameter types, so a constructor must put each value in the slot its branch reads.
 */
package app.fluffy.ui.components;

import androidx.compose.material3.AlertDialogKt;
import androidx.compose.material3.TooltipStateImpl;
import androidx.compose.material3.internal.ShapeUtilKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.window.DialogProperties;
import androidx.lifecycle.LifecycleOwner;

import app.fluffy.ui.dialogs.SettingsDialogsKt;
import app.fluffy.util.FileSort;

import coil3.util.DrawableUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class BaseDialogLambda implements Function2 {

	// Selects which of the merged lambda bodies invoke runs.
	public final int $r8$classId;
	public final Object arg0;
	public final Object arg1;
	public final Object arg2;
	public final Object arg3;
	/**
	 * For classes 0 to 5 this int becomes the change flags of the call; the default branch passes
	 * it as a data argument instead.
	 */
	public final int arg4;

	public BaseDialogLambda(Object obj, Object obj2, Object obj3, Object obj4, int i, int i2) {
		this.$r8$classId = i2;
		this.arg0 = obj;
		this.arg1 = obj2;
		this.arg2 = obj3;
		this.arg3 = obj4;
		this.arg4 = i;
	}


	/**
	 * Sets class 6, which invoke handles in its default branch; the list goes to arg1, the two
	 * functions to arg2 and arg3, and the int to arg4.
	 */
	public BaseDialogLambda(String str, List list, int i, Function0 function0, Function1 function1, int i2) {
		this.$r8$classId = 6;
		this.arg0 = str;
		this.arg1 = list;
		this.arg4 = i;
		this.arg2 = function0;
		this.arg3 = function1;
	}

	/**
	 * Sets class 1; the modifier goes to arg0 and the function to arg2, which are the slots case 1
	 * casts them back from.
	 */
	public BaseDialogLambda(Function0 function0, Modifier modifier, DialogProperties dialogProperties, ComposableLambdaImpl composableLambdaImpl, int i) {
		this.$r8$classId = 1;
		this.arg2 = function0;
		this.arg0 = modifier;
		this.arg1 = dialogProperties;
		this.arg3 = composableLambdaImpl;
		this.arg4 = i;
	}

	@Override
	public final Object invoke(Object obj, Object obj2) {
		Unit unit = Unit.INSTANCE;
		((Integer) obj2).getClass();
        return switch (this.$r8$classId) {
            case 0 -> {
                // Sets bit 0 of arg4 before updateChangedFlags converts it, as branches 1, 2, 4
                // and 5 also do.
                AppTopBarKt.ConfirmationDialog(
                        (String) this.arg0, (String) this.arg1, (Function0) this.arg2, (Function0) this.arg3, (GapComposer) obj,
                        Updater.updateChangedFlags(this.arg4 | 1));
                yield unit;
            }
            case 1 -> {
                AlertDialogKt.BasicAlertDialog((Function0) this.arg2, (Modifier) this.arg0, (DialogProperties) this.arg1, (ComposableLambdaImpl) this.arg3,
                        (GapComposer) obj, Updater.updateChangedFlags(this.arg4 | 1));
                yield unit;
            }
            case 2 -> {
                ShapeUtilKt.WrappedAnchor((TooltipStateImpl) this.arg0, (MutableState) this.arg1, (Modifier) this.arg2, (ComposableLambdaImpl) this.arg3, (GapComposer) obj,
                        Updater.updateChangedFlags(this.arg4 | 1));
                yield unit;
            }
            // Unlike the other branches, this one converts arg4 first and sets bit 0 of the
            // result, and it forwards three stored objects as arguments to the stored composable
            // lambda.
            case 3 -> {
                ((ComposableLambdaImpl) this.arg0).invoke(this.arg1, this.arg2, this.arg3, (GapComposer) obj,
                        Updater.updateChangedFlags(this.arg4) | 1);
                yield unit;
            }
            case 4 -> {
                FileSort.LifecycleStartEffect((Boolean) this.arg0, this.arg1, (LifecycleOwner) this.arg2, (Function1) this.arg3, (GapComposer) obj,
                        Updater.updateChangedFlags(this.arg4 | 1));
                yield unit;
            }
            case 5 -> {
                DrawableUtils.PrepareBackStack((ArrayList) this.arg0, (List) this.arg1, (Set) this.arg2, (Set) this.arg3, (GapComposer) obj,
                        Updater.updateChangedFlags(this.arg4 | 1));
                yield unit;
            }
            // Uses the fixed value 3073 as the flags whatever arg4 holds; arg4 is passed as the
            // third argument, between the list and the first function.
            default -> {
                SettingsDialogsKt.DropdownSettingDialog((String) this.arg0, (List) this.arg1, this.arg4, (Function0) this.arg2, (Function1) this.arg3, (GapComposer) obj,
                        Updater.updateChangedFlags(3073));
                yield unit;
            }
        };
	}
}
