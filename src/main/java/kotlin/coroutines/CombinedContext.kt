/*
 * Holds a coroutine context as a left-leaning chain of nodes, each pairing one element with the
 * context to its left, which is either another node or a single element. The newest element sits
 * outermost. get walks the chain without recursion, while fold recurses to the innermost element
 * first, so operations see elements oldest first. minusKey and plus rebuild only the nodes that
 * change, and equals and hashCode ignore order.
 */
package kotlin.coroutines

import java.io.Serializable

class CombinedContext(
    @JvmField val element: CoroutineContext.Element,
    @JvmField val left: CoroutineContext
) : CoroutineContext, Serializable {
    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        // Checks each node's own element and then moves left; the first match from the outside
        // wins, and once left is not a node, that element's own lookup ends the search.
        var cur = this
        while (true) {
            cur.element[key]?.let { return it }
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                return next[key]
            }
        }
    }

    /**
     * Recursing into left first means [A, B], stored as node(B, A), runs the operation on A before
     * B.
     */
    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R =
        operation(left.fold(initial, operation), element)

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        // Removing the outermost element just drops it; otherwise the same instance is kept when
        // left is unchanged, and a lone element replaces a node whose left became empty.
        element[key]?.let { return left }
        val newLeft = left.minusKey(key)
        return when {
            newLeft === left -> this
            newLeft === EmptyCoroutineContext -> element
            else -> CombinedContext(element, newLeft)
        }
    }

    /**
     * Adds the elements of [context], keeping the continuation interceptor at the outermost position.
     */
    override fun plus(context: CoroutineContext): CoroutineContext {
        if (context === EmptyCoroutineContext) return this
        return context.fold<CoroutineContext>(this) { acc, element ->
            val removed = acc.minusKey(element.key)
            if (removed === EmptyCoroutineContext) element else {
                val interceptor = removed[ContinuationInterceptor]
                if (interceptor == null) CombinedContext(element, removed) else {
                    val left = removed.minusKey(ContinuationInterceptor)
                    if (left === EmptyCoroutineContext) CombinedContext(interceptor, element) else
                        CombinedContext(interceptor, CombinedContext(element, left))
                }
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CombinedContext) return false
        // Both contexts must hold the same number of elements
        var otherSize = 2
        var otherCur: CombinedContext = other
        while (true) {
            otherCur = otherCur.left as? CombinedContext ?: break
            otherSize++
        }
        var size = 2
        var cur: CombinedContext = this
        while (true) {
            cur = cur.left as? CombinedContext ?: break
            size++
        }
        if (otherSize != size) return false
        // Every element of this context must be present in the other one
        cur = this
        while (true) {
            if (other[cur.element.key] != cur.element) return false
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                val last = next as CoroutineContext.Element
                return other[last.key] == last
            }
        }
    }

    /**
     * Summing is order independent, which matches equals comparing membership rather than
     * position.
     */
    override fun hashCode(): Int = left.hashCode() + element.hashCode()

    override fun toString(): String =
        "[" + fold("") { acc, element ->
            if (acc.isEmpty()) element.toString() else "$acc, $element"
        } + "]"
}
