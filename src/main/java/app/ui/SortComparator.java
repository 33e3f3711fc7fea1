package app.ui;

import java.util.Comparator;

/**
 * {@link java.util.Comparator} shared by several sort calls; {@code sortKind} selects
 * which comparison is used.
 */
public final class SortComparator implements Comparator {
    private final int sortKind;

    public SortComparator(int sortKind) {
        this.sortKind = sortKind;
    }

    /**
     * Operands must match the type that sortKind expects, or the cast throws ClassCastException.
     */
    @Override
    public final int compare(Object a, Object b) {
        switch (sortKind) {
            case 0:
                ProgramInfo first = (ProgramInfo) a;
                ProgramInfo second = (ProgramInfo) b;
                // Kind 0 orders programs by start time, earliest first; Long.compare cannot
                // overflow the way subtracting the two times could.
                return Long.compare(first.startTime, second.startTime);
            default:
                // Kind 1 is ascending Integer order; a null element throws.
                return ((Integer) a).compareTo((Integer) b);
        }
    }
}
