/*
 * A field attribute that is also Parcelable and whose persisted flag can be set.
 */
package de.rendavia.ui.share.form.api.attribute;

import android.os.Parcelable;

public interface PersistedFieldAttribute extends Parcelable, FieldAttribute {
    void setPersisted(boolean persisted);
}
