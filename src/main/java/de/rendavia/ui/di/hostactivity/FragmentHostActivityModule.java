/*
 * Registers the FragmentHostActivity subcomponent with Dagger and puts its builder into a map
 * keyed by target class, so a lookup by FragmentHostActivity.class finds that builder.
 */
package de.rendavia.ui.di.hostactivity;

import dagger.Binds;
import dagger.Module;
import dagger.multibindings.IntoMap;

import de.rendavia.core.client.injector.TargetingComponentBuilder;
import de.rendavia.core.di.client.TargetKey;
import de.rendavia.ems.FragmentHostActivity;

@Module(subcomponents = FragmentHostActivityComponent.class)
public abstract class FragmentHostActivityModule {
    @Binds
    @IntoMap
    @TargetKey(FragmentHostActivity.class)
    abstract TargetingComponentBuilder<?> bindBuilder(FragmentHostActivityComponent.Builder builder);
}
