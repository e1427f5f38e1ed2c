/*
 * Holds a single int literal, a, read as a static field.
 */
package app.resourceids;

public final class ResourceIdsSetE {
    public static int a = 2131755011;
}
