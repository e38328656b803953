/*
 * Arithmetic progression of ints from start toward endInclusive by a non-zero step, iterated
 * through IntProgressionIterator. The constructor replaces the end with the last value reachable
 * in whole steps, so the iterator can stop by testing for equality with the end.
 */
package ranges;

import java.util.Iterator;

public abstract class IntProgression implements Iterable {
    public final int start;
    public final int endInclusive;
    public final int step;

    public IntProgression(int start, int endInclusive, int step) {
        if (step == 0) {
            throw new IllegalArgumentException("Step must be non-zero.");
        }
        // Rejected because the negative branch computes -step, which for Integer.MIN_VALUE
        // overflows back to itself.
        if (step == Integer.MIN_VALUE) {
            throw new IllegalArgumentException("Step must be greater than Int.MIN_VALUE to avoid overflow on negation.");
        }
        this.start = start;
        // Move the end back so that it is reachable from start in whole steps.
        if (step <= 0) {
            if (step < 0) {
                if (start > endInclusive) {
                    // Example: start 10, end 1, step -4. The remainders are 2 and 1, the
                    // difference is 1, and the end becomes 2, giving 10, 6, 2.
                    int negatedStep = -step;
                    int startMod = start % negatedStep;
                    int startRemainder = startMod < 0 ? startMod + negatedStep : startMod;
                    int endMod = endInclusive % negatedStep;
                    int difference = (startRemainder - (endMod < 0 ? endMod + negatedStep : endMod)) % negatedStep;
                    endInclusive += difference < 0 ? difference + negatedStep : difference;
                }
            } else {
                throw new IllegalArgumentException("Step is zero.");
            }
        } else if (start < endInclusive) {
            // Example: start 1, end 9, step 3. The remainders are 0 and 1, (0 - 1) % 3 = -1
            // becomes 2, and the end becomes 7, giving 1, 4, 7. Empty or single-value progressions
            // keep their end as given.
            int endMod = endInclusive % step;
            int endRemainder = endMod < 0 ? endMod + step : endMod;
            int startMod = start % step;
            int difference = (endRemainder - (startMod < 0 ? startMod + step : startMod)) % step;
            endInclusive -= difference < 0 ? difference + step : difference;
        }
        this.endInclusive = endInclusive;
        this.step = step;
    }

    @Override // java.lang.Iterable
    public final Iterator iterator() {
        return new IntProgressionIterator(this.start, this.endInclusive, this.step);
    }
}
