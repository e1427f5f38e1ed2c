/*
 * A non-persisted, one-shot attribute. once returns true on its first call and false on every
 * later call. The atomic get-and-set lets exactly one caller see true, even across threads.
 */
package de.rendavia.ui.share.form.attribute;

import androidx.annotation.NonNull;

import de.rendavia.ui.share.form.api.attribute.FieldAttribute;

import java.util.concurrent.atomic.AtomicBoolean;

public class FocusErrorAttribute implements FieldAttribute {
    private final AtomicBoolean isHandled = new AtomicBoolean();

    public boolean once() {
        return !isHandled.getAndSet(true);
    }

    @NonNull
    @Override
    public Class<?> getIdentifier() {
        return FocusErrorAttribute.class;
    }

    @Override
    public boolean isPersisted() {
        return false;
    }
}
