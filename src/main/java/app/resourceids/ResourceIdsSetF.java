/*
 * Holds a single int literal, a, read as a static field.
 */
package app.resourceids;

public final class ResourceIdsSetF {
    public static int a = 2131886084;
}
