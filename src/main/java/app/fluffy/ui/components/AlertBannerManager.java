/*
 * Holds one static lazy value that is computed at most once under synchronization. The static
 * block creates the only instance shown here and hands it to that value's factory.
 */
package app.fluffy.ui.components;

import androidx.compose.runtime.GapPending$keyMap$2;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;
import kotlin.ResultKt;

import org.koin.core.component.KoinComponent;

public final class AlertBannerManager implements KoinComponent {

	public static final Lazy settings$delegate;

	static {
		AlertBannerManager alertBannerManager = new AlertBannerManager();
		settings$delegate = ResultKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new GapPending$keyMap$2(4, alertBannerManager));
	}

}
