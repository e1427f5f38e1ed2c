/*
 * Holds one int literal, a, plus two values copied from the generated R class's array and integer
 * tables.
 */
package app.resourceids;

public final class ResourceIdsSetB {
    public static int a = 2131427399;
    public static int messageTitles = de.elnovel.mvgfahrinfo.muenchen.R.array.messageTitles;
    public static int vehicleCacheValidity = de.elnovel.mvgfahrinfo.muenchen.R.integer.vehicleCacheValidity;
}
