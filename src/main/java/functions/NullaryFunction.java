/*
 * Function type with no arguments whose invoke returns an Object.
 */
package functions;

import functionbase.BaseFunction;

public interface NullaryFunction extends BaseFunction {
    Object invoke();
}
