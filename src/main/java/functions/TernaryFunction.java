/*
 * Function type taking three Object arguments and returning an Object.
 */
package functions;

import functionbase.BaseFunction;

public interface TernaryFunction extends BaseFunction {
    Object invoke(Object obj, Object obj2, Object obj3);
}
