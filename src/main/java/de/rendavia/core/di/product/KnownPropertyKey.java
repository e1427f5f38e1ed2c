/*
 * Map key annotation letting map bindings be keyed by a KnownPropertyName constant.
 */
package de.rendavia.core.di.product;

import dagger.MapKey;

@MapKey
public @interface KnownPropertyKey {
    KnownPropertyName value();
}
