/*
 * A second injection scope annotation; class retention keeps it out of runtime reflection.
 */
package de.rendavia.core.di.scope;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.CLASS)
public @interface FragmentScope {
}
