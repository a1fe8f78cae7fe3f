/*
 * Adapts delegate to a typed call chosen by variant and casts the argument first, so an argument
 * of the wrong type fails with ClassCastException.
 */
package app.fluffy.ui.components

import android.net.Uri
import androidx.compose.foundation.GestureNode
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.runtime.snapshots.SnapshotIdSet
import androidx.compose.runtime.snapshots.SnapshotKt
import androidx.compose.ui.node.TraversableNode

/** Forwards its argument to [delegate]; the variants differ in the argument type. */
class FileListRowKtExternalSyntheticLambda15(
    @JvmField val delegate: Function1<Any?, Any?>,
    @JvmField val variant: Int,
) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        when (variant) {
            0 -> {
                // Variants 0, 4, 5 and any unlisted value pass a Boolean, drop the delegate's
                // result and return Unit. The file rows use variant 0 and variant 4 for their
                // checkboxes.
                delegate.invoke(value as Boolean)
                return Unit
            }
            1 -> {
                // Only the Long variant returns the delegate's result unchanged.
                return delegate.invoke(value as Long)
            }
            2 -> {
                val node = value as TraversableNode
                if (node is GestureNode) {
                    return delegate.invoke(node.gestureConnection) as Boolean
                }
                // A node that is not a GestureNode fails here with IllegalStateException rather
                // than with a cast error.
                throw IllegalStateException("Node is not a GestureNode instance")
            }
            3 -> {
                val snapshot = delegate.invoke(value as SnapshotIdSet) as Snapshot
                // The new snapshot's id is added to SnapshotKt.openSnapshots while holding
                // SnapshotKt.lock, so concurrent updates of that set are serialised.
                synchronized(SnapshotKt.lock) {
                    SnapshotKt.openSnapshots = SnapshotKt.openSnapshots.set(snapshot.snapshotId)
                }
                return snapshot
            }
            4 -> {
                delegate.invoke(value as Boolean)
                return Unit
            }
            5 -> {
                delegate.invoke(value as Boolean)
                return Unit
            }
            6 -> {
                delegate.invoke(value as Uri)
                return Unit
            }
            else -> {
                delegate.invoke(value as Boolean)
                return Unit
            }
        }
    }
}
