/*
 * Exposes one shared static array of four integer ids and nothing else.
 */
package attrs;

public abstract class ThemeAttributes {
    // Attribute resource ids.
    public static final int[] attributeIds = {2130969342, 2130969392, 2130969393, 2130969394};
}
