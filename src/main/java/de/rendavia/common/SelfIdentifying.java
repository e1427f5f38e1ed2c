/*
 * Exposes an object's own key, which SelfIdentifyingUtils uses when building maps.
 */
package de.rendavia.common;

public interface SelfIdentifying<I>
{
    I getIdentifier();
}
