/*
 * Function type taking four Object arguments and returning an Object.
 */
package functions;

import functionbase.BaseFunction;

public interface QuaternaryFunction extends BaseFunction {
    Object invoke(Object obj, Object obj2, Object obj3, Object obj4);
}
