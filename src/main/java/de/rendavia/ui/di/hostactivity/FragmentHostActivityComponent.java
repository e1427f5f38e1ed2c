/*
 * Declares a Dagger subcomponent that injects a FragmentHostActivity, and whose builder takes the
 * hosting Activity as an instance that anything in the subcomponent may request.
 */
package de.rendavia.ui.di.hostactivity;

import android.app.Activity;

import dagger.BindsInstance;
import dagger.Subcomponent;

import de.rendavia.core.client.injector.TargetingComponent;
import de.rendavia.core.client.injector.TargetingComponentBuilder;
import de.rendavia.ems.FragmentHostActivity;

@Subcomponent
public interface FragmentHostActivityComponent extends TargetingComponent<FragmentHostActivity> {
    @Subcomponent.Builder
    interface Builder extends TargetingComponentBuilder<FragmentHostActivityComponent> {
        /**
         * The builder needs this activity set before build, or Dagger's build fails for the
         * missing instance.
         */
        @BindsInstance
        Builder activity(Activity activity);
    }
}
