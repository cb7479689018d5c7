/*
 * Holds an immutable snapshot of seven view settings plus the EpdcMethods target they apply to.
 */
package view;

import epdc.EpdcMethods;

public final class ViewState {
    public final int count;
    public final EpdcMethods target;
    public final int[] values;

    /**
     * Parameters run count, offset, values, limit, flags, mode, size, target, unlike the field
     * order, so callers must match positions carefully.
     */
    public ViewState(int count, int offset, int[] values, int limit, int flags, int mode, int size, EpdcMethods target) {
        this.count = count;
        // Stores the caller's array reference uncopied, so later writes to that array show through
        // here.
        this.values = values;
        this.offset = offset;
        this.limit = limit;
        this.flags = flags;
        this.mode = mode;
        this.size = size;
        this.target = target;
    }

    public final int limit;

    public final int flags;

    public final int mode;

    public final int size;

    public final int offset;
}
