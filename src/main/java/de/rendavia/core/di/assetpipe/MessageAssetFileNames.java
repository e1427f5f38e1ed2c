package de.rendavia.core.di.assetpipe;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

import javax.inject.Qualifier;

/**
 * List of file names as defined in the current asset manifest
 */
@Qualifier
@Target({ElementType.METHOD, ElementType.PARAMETER})
public @interface MessageAssetFileNames {
}
