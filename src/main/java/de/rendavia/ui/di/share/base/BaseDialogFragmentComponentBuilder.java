package de.rendavia.ui.di.share.base;

import dagger.BindsInstance;

import de.rendavia.core.client.injector.TargetingComponent;
import de.rendavia.core.client.injector.TargetingComponentBuilder;
import de.rendavia.ui.share.base.BaseDialogFragment;

/**
 * Component builder for BaseDialogFragment components.
 *
 * @param <C> target component type
 * @see TargetingComponentBuilder
 */
public interface BaseDialogFragmentComponentBuilder<C extends TargetingComponent<? extends BaseDialogFragment>>
        extends TargetingComponentBuilder<C> {

    /**
     * Required binding: the component cannot be built until this is called, and the instance is
     * then injectable as BaseDialogFragment.
     */
    @BindsInstance
    void fragment(BaseDialogFragment fragment);
}
