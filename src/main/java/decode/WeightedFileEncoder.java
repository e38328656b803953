/*
 * FileEncoder that also reports a priority for the given Options.
 */
package decode;

public interface WeightedFileEncoder extends FileEncoder {
    int getPriority(Options options);
}
