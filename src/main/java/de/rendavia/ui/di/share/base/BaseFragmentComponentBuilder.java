package de.rendavia.ui.di.share.base;

import dagger.BindsInstance;

import de.rendavia.core.client.injector.TargetingComponent;
import de.rendavia.core.client.injector.TargetingComponentBuilder;
import de.rendavia.ui.share.base.BaseFragment;

/**
 * Component builder for BaseFragmentcomponent.
 *
 * @param <C> target component type
 * @see TargetingComponentBuilder
 */
public interface BaseFragmentComponentBuilder<C extends TargetingComponent<? extends BaseFragment>>
        extends TargetingComponentBuilder<C> {

    /**
     * Required before building; afterwards the given instance is what any dependency on
     * BaseFragment receives.
     */
    @BindsInstance
    void fragment(BaseFragment fragment);
}
