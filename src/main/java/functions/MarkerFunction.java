/*
 * Subtype of BaseFunction that adds no methods and only narrows the type.
 */
package functions;

import functionbase.BaseFunction;

public interface MarkerFunction extends BaseFunction {
}
