/*
 * Implements the two-argument functions given to fold over coroutine context elements, with one
 * shared instance per kind in the companion. Kind 0 builds the comma-separated element list used
 * for display. Kinds 1 and 2 merge an element into an accumulated context. The remaining kinds
 * check that the second argument is an Element and return the first argument, except kind 5, which
 * returns null.
 */
package coroutine.context

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.internal.u_2

/**
 * Two-argument fold operation over coroutine context elements; [kind] selects the operation.
 */
class ContextOperation(@JvmField val kind: Int) : Lambda<Any?>(2),
    Function2<Any?, Any?, Any?> {

    /**
     * Kind 1 adds element so that its key replaces any earlier entry, and moves any
     * ContinuationInterceptor to the outermost node, where get finds it on its first check.
     * Example: acc holds A and an interceptor I, and B has a new key; the result is node(I,
     * node(B, A)). If removing B's key leaves nothing, B alone is returned. Any other kind,
     * including 2, uses acc + element.
     */
    fun combine(element: CoroutineContext.Element, acc: CoroutineContext): CoroutineContext {
        when (kind) {
            1 -> {
                val left = acc.minusKey(element.key)
                if (left === EmptyCoroutineContext) return element

                // Keep the interceptor as the outermost element
                val interceptor = left[ContinuationInterceptor]
                val combined = if (interceptor == null) {
                    CombinedContext(element, left)
                } else {
                    val leftWithoutInterceptor = left.minusKey(ContinuationInterceptor)
                    if (leftWithoutInterceptor === EmptyCoroutineContext) {
                        CombinedContext(interceptor, element)
                    } else {
                        CombinedContext(interceptor, CombinedContext(element, leftWithoutInterceptor))
                    }
                }
                return combined
            }
            else -> return acc + element
        }
    }

    /**
     * Each cast throws ClassCastException when the arguments do not match what the kind expects.
     */
    override operator fun invoke(p1: Any?, p2: Any?): Any? {
        when (kind) {
            0 -> {
                val acc = p1 as String
                val element = p2 as CoroutineContext.Element
                return if (acc.length == 0) element.toString() else "$acc, $element"
            }
            1 -> {
                val acc = p1 as CoroutineContext
                return combine(p2 as CoroutineContext.Element, acc)
            }
            2 -> {
                val acc = p1 as CoroutineContext
                return combine(p2 as CoroutineContext.Element, acc)
            }
            3 -> {
                val value = p1 as Boolean
                p2 as CoroutineContext.Element
                return value
            }
            4 -> {
                p2 as CoroutineContext.Element
                return p1
            }
            5 -> {
                android.support.v4.media.e.v(p1)
                p2 as CoroutineContext.Element
                return null
            }
            else -> {
                val state = p1 as u_2
                p2 as CoroutineContext.Element
                return state
            }
        }
    }

    companion object {
        @JvmField val nameJoiner = ContextOperation(0)
        @JvmField val contextCombiner = ContextOperation(1)
        @JvmField val contextPlusOp = ContextOperation(2)
        @JvmField val firstBoolean = ContextOperation(3)
        @JvmField val firstValue = ContextOperation(4)
        @JvmField val nullReturner = ContextOperation(5)
        @JvmField val firstOf = ContextOperation(6)
    }
}
