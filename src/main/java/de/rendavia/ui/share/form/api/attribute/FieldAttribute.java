/*
 * A field attribute identified by a Class, with isPersisted reporting its persisted flag.
 */
package de.rendavia.ui.share.form.api.attribute;

import de.rendavia.common.SelfIdentifying;

public interface FieldAttribute extends SelfIdentifying<Class<?>> {
    boolean isPersisted();
}
