/*
 * Abstract base for lambdas that extend c with a nullable completion; it reports an arity of two
 * through FunctionBase, prints as a lambda when completion is null, and otherwise uses c's own
 * toString.
 */
package coroutine

import coroutine.context.e
import coroutine.c
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

public abstract class ContinuationLambdaImpl(
    completion: e<Any?>?
) : c(completion), FunctionBase<Any> {

    override val arity: Int
        get() = 2

    override fun toString(): String =
        if (completion == null)
            Reflection.renderLambdaToString(this) // this is lambda
        else
            super.toString() // this is continuation
}
