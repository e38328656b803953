package ranges;

public final class IntRange extends IntProgression implements ClosedRange {
    /**
     * 1..0, an empty range; every range whose start exceeds its end equals it.
     */
    public static final IntRange EMPTY = new IntRange(1, 0);

    public IntRange(int start, int endInclusive) {
        // With step 1 every int is reachable, so the base constructor never moves endInclusive.
        super(start, endInclusive, (byte) 1);
    }

    public final boolean contains(int value) {
        return this.start <= value && value <= this.endInclusive;
    }

    public final boolean equals(Object obj) {
        if (obj instanceof IntRange) {
            // All empty ranges are equal whatever their bounds, so 5..2 equals 1..0; non-empty
            // ranges must match on both bounds.
            return isEmpty() && ((IntRange) obj).isEmpty() || (this.start == ((IntRange) obj).start && this.endInclusive == ((IntRange) obj).endInclusive);
        }
        return false;
    }

    @Override // ranges.ClosedRange
    public final Comparable getEndInclusive() {
        return Integer.valueOf(this.endInclusive);
    }

    @Override // ranges.ClosedRange
    public final Comparable getStart() {
        return Integer.valueOf(this.start);
    }

    public final int hashCode() {
        if (isEmpty()) {
            // Every empty range hashes to -1, which keeps hashCode consistent with equals.
            return -1;
        }
        // For example, 1..3 hashes to 31 + 3 = 34.
        return (this.start * 31) + this.endInclusive;
    }

    public final boolean isEmpty() {
        return this.start > this.endInclusive;
    }

    public final String toString() {
        return this.start + ".." + this.endInclusive;
    }
}
