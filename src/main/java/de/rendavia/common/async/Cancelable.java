/*
 * Lets a caller stop an operation that may still be running.
 */
package de.rendavia.common.async;

public interface Cancelable {
    public void cancel();
}
