package de.rendavia.common;

// same contract as java.util.function.Predicate
public interface Predicate<T>
{
    /**
     * True when t matches; filter keeps such elements and contains stops at the first one.
     */
    boolean test(T t);
}
