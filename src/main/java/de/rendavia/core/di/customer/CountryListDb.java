/*
 * Qualifier for methods, fields and parameters, kept only in class files because Dagger resolves
 * qualifiers at compile time.
 */
package de.rendavia.core.di.customer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.inject.Qualifier;

@Qualifier
@Target({ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.CLASS)
public @interface CountryListDb {
}
