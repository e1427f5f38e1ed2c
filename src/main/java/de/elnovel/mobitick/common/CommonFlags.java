/*
 * Declares an empty final class with no members in the common package.
 */
package de.elnovel.mobitick.common;

public final class CommonFlags {
}
