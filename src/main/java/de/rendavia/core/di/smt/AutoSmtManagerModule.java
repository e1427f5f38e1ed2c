/*
 * Module whose only content is the Nop SMT manager bindings.
 */
package de.rendavia.core.di.smt;

import dagger.Module;

@Module(
        includes = {
                NopSmtManagerModule.class
        }
)

public interface AutoSmtManagerModule {
}
