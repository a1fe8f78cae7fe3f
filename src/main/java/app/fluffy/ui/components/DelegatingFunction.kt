/*
 * Wraps a one-argument function as an untyped (Any?) -> Any?, and kind decides how the argument is
 * cast and what is returned. Kinds 0, 4 and 5 pass a Boolean and any unlisted kind passes a Uri,
 * both returning Unit. Kind 1 passes a Long and returns the function's result.
 */
package app.fluffy.ui.components

import android.net.Uri
import androidx.compose.foundation.GestureNode
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.runtime.snapshots.SnapshotIdSet
import androidx.compose.runtime.snapshots.lock
import androidx.compose.runtime.snapshots.openSnapshots
import androidx.compose.ui.node.TraversableNode
import okhttp3.internal.`Util$$ExternalSyntheticLambda1`

class DelegatingFunction(
    val delegate: Function1<*, *>,
    val kind: Int,
) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? {
        val function = delegate as (Any?) -> Any?
        return when (kind) {
            0, 4, 5 -> {
                function(value as Boolean)
                Unit
            }
            1 -> function(value as Long)
            2 -> {
                // For a GestureNode the function receives its gestureConnection and must return a
                // Boolean; any other node returns null.
                val node = value as TraversableNode
                if (node is GestureNode) {
                    function(node.gestureConnection) as Boolean
                } else {
                    `Util$$ExternalSyntheticLambda1`.`m$4`("Node is not a GestureNode instance")
                    null
                }
            }
            // The returned snapshot's id is added to openSnapshots inside synchronized(lock), so
            // concurrent updates to that set cannot overwrite each other.
            3 -> (function(value as SnapshotIdSet) as Snapshot).also { snapshot ->
                synchronized(lock) {
                    openSnapshots = openSnapshots.set(snapshot.snapshotId)
                }
            }
            else -> {
                function(value as Uri)
                Unit
            }
        }
    }
}
