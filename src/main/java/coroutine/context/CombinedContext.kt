/*
 * Holds a coroutine context as a left-leaning chain. Each node keeps one element, plus everything
 * added before it in left, which is either another node or a single element. get, equals, size and
 * containsAllElements walk this chain in a loop from newest to oldest, while fold recurses so the
 * oldest element is processed first.
 */
package coroutine.context

import java.io.Serializable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.CoroutineContext.Element
import kotlin.coroutines.CoroutineContext.Key
import kotlin.coroutines.EmptyCoroutineContext

class CombinedContext(
  val element: Element,
  val left: CoroutineContext
) : CoroutineContext, Serializable {


  override fun <E : Element> get(key: Key<E>): E? {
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

  override fun <R> fold(initial: R, operation: (R, Element) -> R): R =
    operation(left.fold(initial, operation), element)

  override fun minusKey(key: Key<*>): CoroutineContext {
    element[key]?.let { return left }
    val newLeft = left.minusKey(key)
    return when {
      newLeft === left -> this
      // When removing the key empties the rest, the node collapses to its own element instead of
      // wrapping an empty context.
      newLeft === EmptyCoroutineContext -> element
      else -> CombinedContext(element, newLeft)
    }
  }

  private fun size(): Int {
    var cur = this
    // Starts at 2 because a node holds its own element plus at least one in left. For element C
    // with left node(B, A), the loop counts to 3 and returns when it reaches A.
    var size = 2
    while (true) {
      cur = cur.left as? CombinedContext ?: return size
      size++
    }
  }
  private fun containsAllElements(context: CombinedContext): Boolean {
    var cur = this
    while (true) {
      if (context[cur.element.key] != cur.element) return false
      val next = cur.left
      if (next is CombinedContext) {
        cur = next
      } else {
        return context[(next as Element).key] == next
      }
    }
  }


  override fun equals(other: Any?): Boolean =
    this === other || other is CombinedContext && other.size() == size() && containsAllElements(other)

  override fun hashCode(): Int = left.hashCode() + element.hashCode()

  override fun toString(): String = "[" + fold("") { acc, element ->
    if (acc.isEmpty()) element.toString() else "$acc, $element"
  } + "]"
}
