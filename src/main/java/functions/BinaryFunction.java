/*
 * Function type taking two Object arguments and returning an Object.
 */
package functions;

import functionbase.BaseFunction;

public interface BinaryFunction extends BaseFunction {
    Object invoke(Object obj, Object obj2);
}
