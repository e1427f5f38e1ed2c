package de.rendavia.core.di.client;

import dagger.MapKey;

import de.rendavia.core.client.injector.ComponentTarget;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A {@link MapKey} to bind the targeted injector factory.
 */
@MapKey
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface TargetKey {

    /**
     * The ComponentTarget class used as the map key. CLASS retention suffices because the key is
     * read at compile time, not by reflection.
     */
    Class<? extends ComponentTarget<?>> value();
}
