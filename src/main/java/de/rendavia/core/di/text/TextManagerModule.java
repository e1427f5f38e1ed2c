/*
 * Binds TextManager to TextManagerImpl so that injecting the interface yields the implementation.
 */
package de.rendavia.core.di.text;

import dagger.Binds;
import dagger.Module;

import de.rendavia.core.text.TextManager;
import de.rendavia.core.text.TextManagerImpl;

@Module
public abstract class TextManagerModule {

    @Binds
    abstract TextManager bindManager(TextManagerImpl manager);
}
