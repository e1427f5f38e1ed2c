/*
 * Qualifier that tells apart bindings of the same type; it is kept in class files only.
 */
package de.rendavia.core.di.scope;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.CLASS)
public @interface InApplication {
}
