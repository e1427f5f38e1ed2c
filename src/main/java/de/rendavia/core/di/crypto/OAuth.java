/*
 * Runtime-retained qualifier; its string value, empty by default, separates otherwise identical
 * bindings.
 */
package de.rendavia.core.di.crypto;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface OAuth {
	String value() default "";
}
