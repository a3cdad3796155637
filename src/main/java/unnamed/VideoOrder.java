/*
 * Each constant pairs with a display label set once in its constructor, and NONE's label is empty.
 */
package unnamed;

/**
 * The orders recommended videos can be listed in. The first is the source's own order, which is
 * never offered.
 */
public enum VideoOrder {
    NONE(""),
    DATE("Newest first"),
    VIEW_COUNT("Most viewed"),
    RATING("Top rated");

    public final String displayName;

    VideoOrder(String displayName) {
        this.displayName = displayName;
    }
}
