/*
 * Receives an asynchronous operation's outcome, either its result or an error.
 */
package de.rendavia.common.async;

public interface Callback<T> {
    void onResult(T result);
    void onError(Throwable error);
}
