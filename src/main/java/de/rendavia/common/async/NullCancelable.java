/*
 * A single shared Cancelable whose cancel() does nothing at all.
 */
package de.rendavia.common.async;

public class NullCancelable implements Cancelable {
    public static final Cancelable INSTANCE = new NullCancelable();

    private NullCancelable() {}

    @Override
    public void cancel() {
    }
}
