/*
 * Supplies lazy-layout content for the settings screen as a one-argument callback whose work
 * depends on the constructor used. Tag 0 receives a LazyGridScope and forwards a map, a
 * SettingsManager, a SettingsViewModel, a State and six MutableStates to settingsScreenLambda1.
 * Tag 1 receives LazyListIntervalContent and registers one item per list element, with key,
 * content type and per-item content built from the captured values. The untyped fields are shared
 * slots whose meaning depends on the tag, so each branch casts them back before use.
 */
package app.fluffy.ui.screens

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.snapshots.SnapshotStateMap
import app.fluffy.data.repository.AppSettings
import app.fluffy.data.repository.SettingsManager
import app.fluffy.viewmodel.SettingsViewModel
import coil.compose.`AsyncImagePainter$$ExternalSyntheticLambda0`
import coil.util.ContinuationCallback
import kotlinx.coroutines.CoroutineScope

class SettingsGridContent private constructor(
    private val classId: Int,
    private val mapOrList: Any?,
    private val managerOrScope: Any?,
    private val modelOrContext: Any?,
    private val stateOrUri: Any?,
    private val state1: MutableState<*>,
    private val state2: MutableState<*>,
    private val state3: MutableState<*>,
    private val state4: MutableState<*>,
    private val state5OrSettings: Any?,
    private val state6OrMap: Any?
) : Function1<Any?, Any?> {
    /**
     * Arguments fill the slots in the order given: map, manager, model and state take the four
     * Any? slots, state1 to state4 the typed ones, and state5 and state6 the last two.
     */
    constructor(
        map: Map<*, *>,
        manager: SettingsManager,
        model: SettingsViewModel,
        state: State<*>,
        state1: MutableState<*>,
        state2: MutableState<*>,
        state3: MutableState<*>,
        state4: MutableState<*>,
        state5: MutableState<*>,
        state6: MutableState<*>
    ) : this(0, map, manager, model, state, state1, state2, state3, state4, state5, state6)

    /**
     * The order here differs from the slot order: settings goes into state5OrSettings and map into
     * state6OrMap, while state, state1, state2 and state3 fill state1 to state4. The else branch
     * of invoke depends on exactly this placement.
     */
    constructor(
        list: List<*>,
        scope: CoroutineScope,
        context: Context,
        uri: Uri,
        settings: AppSettings,
        state: MutableState<*>,
        state1: MutableState<*>,
        state2: MutableState<*>,
        map: SnapshotStateMap<*, *>,
        state3: MutableState<*>
    ) : this(1, list, scope, context, uri, state, state1, state2, state3, settings, map)

    override fun invoke(obj: Any?): Any? {
        return when (this.classId) {
            0 -> {
                val map = this.mapOrList as Map<*, *>
                val manager = this.managerOrScope as SettingsManager
                val model = this.modelOrContext as SettingsViewModel
                val state = this.stateOrUri as State<*>
                // In the grid branch these two slots hold MutableStates, so a tag-0 instance
                // always casts them back as states.
                val state5 = this.state5OrSettings as MutableState<*>
                val state6 = this.state6OrMap as MutableState<*>
                val scope = obj as LazyGridScope
                settingsScreenLambda1(
                    map,
                    manager,
                    model,
                    state,
                    this.state1,
                    this.state2,
                    this.state3,
                    this.state4,
                    state5,
                    state6,
                    scope
                )
            }
            else -> {
                val list = this.mapOrList as List<*>
                val scope = this.managerOrScope as CoroutineScope
                val context = this.modelOrContext as Context
                val uri = this.stateOrUri as Uri
                val settings = this.state5OrSettings as AppSettings
                val map = this.state6OrMap as SnapshotStateMap<*, *>
                val content = obj as LazyListIntervalContent
                val itemKey = `AsyncImagePainter$$ExternalSyntheticLambda0`(8)
                // An empty list gives a size of 0, so no items are registered and nothing is
                // rendered.
                val size = list.size
                // Maps an item index to its key and content type, then renders each item of the list.
                val key = ContinuationCallback(6, itemKey, list)
                // Content type is derived per index from the same list as the key, so both stay in
                // step with the item count.
                val contentType = TasksScreenItemContentType(1, list)
                val itemContent = SettingsScreenItemContent(
                    list,
                    scope,
                    context,
                    uri,
                    settings,
                    this.state1,
                    this.state2,
                    this.state3,
                    map,
                    this.state4
                )
                // Registers size items in one call; each item renders through
                // SettingsScreenItemContent, wrapped in a tracked composable lambda.
                content.items(size, key, contentType, ComposableLambdaImpl(802480018, itemContent, true))
                // Both branches yield a value because invoke must return Any?; this one returns
                // Unit after registering the items.
                Unit
            }
        }
    }
}
