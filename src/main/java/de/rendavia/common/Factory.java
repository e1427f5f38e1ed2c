/*
 * Supplies new instances of T on demand through one argument-free method.
 */
package de.rendavia.common;

public interface Factory<T>
{
    T create();
}
