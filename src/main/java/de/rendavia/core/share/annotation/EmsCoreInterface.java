package de.rendavia.core.share.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Wraps classes, methods, ... which are available across modules.
 * This is not a strict API, except the 'shared' module which handles it always as strict API.
 * Additional to the API, those classes, methods, ... can also be seen as extension points, where other
 * modules can extend / communicate with this Core.
 * This annotation is used only for documentation.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface EmsCoreInterface {
}
