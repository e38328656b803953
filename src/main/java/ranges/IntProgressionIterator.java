/*
 * Iterator over an IntProgression that stops once the current value equals the precomputed last
 * element.
 */
package ranges;

import java.util.NoSuchElementException;

import collections.IntIterator;

public final class IntProgressionIterator extends IntIterator {
    public final int step;
    public final int end;
    public boolean hasMore;
    public int next;

    public IntProgressionIterator(int first, int last, int step) {
        this.step = step;
        this.end = last;
        boolean z = true;
        // Empty when the first value is already beyond the last in the step's direction, as with 5
        // to 3 at step 1.
        if (step > 0 ? first > last : first < last) {
            z = false;
        }
        this.hasMore = z;
        // An empty iterator parks at last with hasMore false, so nextInt throws at once.
        this.next = !z ? last : first;
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        return this.hasMore;
    }

    @Override // collections.IntIterator
    public final int nextInt() {
        int value = this.next;
        // Testing equality instead of a comparison means no value past the end is ever computed.
        // For 2147483646..2147483647 at step 1, the step is never added to the last value, so
        // nothing overflows.
        if (value == this.end) {
            if (this.hasMore) {
                this.hasMore = false;
            } else {
                throw new NoSuchElementException();
            }
        } else {
            this.next = this.step + value;
        }
        return value;
    }
}
