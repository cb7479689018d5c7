/*
 * Immutable width and height pair with value equality: two instances with the same numbers are
 * equal and hash alike.
 */
package app.brivilin.support;

/// 网格尺寸。
public final class GridSize {
    public final int width;
    public final int height;

    public GridSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GridSize)) return false;
        GridSize w = (GridSize) o;
        if (this.width != w.width) return false;
        if (!(this.height == w.height)) return false;
        return true;
    }

    @Override public final int hashCode() {
        // Combines width and then height with multiplier 31. For example, (2, 3) gives 31 × 2 + 3
        // = 65.
        int result = Integer.hashCode(this.width);
        return (31 * result) + Integer.hashCode(this.height);
    }

    @Override public final String toString() {
        // The printed text labels width as a and height as b.
        return "G(a=" + this.width + ", b=" + this.height + ")";
    }
}
