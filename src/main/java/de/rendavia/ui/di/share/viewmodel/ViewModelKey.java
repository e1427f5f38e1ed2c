/*
 * Annotation that keys a method's contribution to an injected map by a ViewModel class, giving
 * each ViewModel subclass its own entry.
 */
package de.rendavia.ui.di.share.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.MapKey;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@MapKey
@Target(ElementType.METHOD)
public @interface ViewModelKey {
    @SuppressWarnings("unused") //UnusedDeclaration: Suppressed as used by dagger
    Class<? extends ViewModel> value();
}
