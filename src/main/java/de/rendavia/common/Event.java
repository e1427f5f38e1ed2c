/*
 * Wraps a value with a one-shot handled flag, so only the first consumer that calls once() acts on
 * it. The atomic flag keeps this true across threads. Equality and hash depend on the value alone,
 * so two events with the same value are equal whether or not either was handled.
 */
package de.rendavia.common;

import java.util.concurrent.atomic.AtomicBoolean;

public final class Event<T>
{
    private final AtomicBoolean mHandled = new AtomicBoolean();
    private final T mValue;

    private Event(T value)
    {
        mValue = value;
    }

    public static <T> Event<T> of(T value)
    {
        return new Event<>(value);
    }

    public boolean once()
    {
        // getAndSet returns the old flag, so once() is true on the first call and false on every
        // later one.
        return !mHandled.getAndSet(true);
    }

    @SuppressWarnings("WeakerAccess") // is public API
    public boolean isHandled()
    {
        return mHandled.get();
    }

    public T getValue()
    {
        return mValue;
    }

    @Override
    public String toString()
    {
        return "Event{" +
                "mValue=" + mValue +
                ", mHandled=" + mHandled +
                '}';
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (!(o instanceof Event)) return false;

        Event<?> event = (Event<?>) o;

        return mValue == null ? event.mValue == null : mValue.equals(event.mValue);

    }

    @Override
    public int hashCode()
    {
        return mValue == null ? 0 : mValue.hashCode();
    }
}
