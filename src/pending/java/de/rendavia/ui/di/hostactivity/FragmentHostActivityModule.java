package de.rendavia.ui.di.hostactivity;

import dagger.Binds;
import dagger.Module;
import dagger.multibindings.IntoMap;

import de.rendavia.core.client.injector.TargetingComponentBuilder;

/**
 * Declaring the subcomponent here lets its Builder be bound into the builder map.
 */
@Module(subcomponents = FragmentHostActivityComponent.class)
public abstract class FragmentHostActivityModule {
    @Binds
    @IntoMap
    abstract TargetingComponentBuilder<?> bindBuilder(FragmentHostActivityComponent.Builder builder);
}
