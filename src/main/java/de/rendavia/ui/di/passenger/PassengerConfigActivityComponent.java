/*
 * Declares the injection scope for PassengerConfigActivity, created through its builder. The
 * builder must be given the Activity instance, which then becomes injectable inside this
 * component.
 */
package de.rendavia.ui.di.passenger;

import android.app.Activity;

import dagger.BindsInstance;
import dagger.Subcomponent;

import de.rendavia.core.client.injector.TargetingComponent;
import de.rendavia.core.client.injector.TargetingComponentBuilder;
import de.rendavia.ui.passenger.PassengerConfigActivity;

@Subcomponent
public interface PassengerConfigActivityComponent extends TargetingComponent<PassengerConfigActivity> {

    @Subcomponent.Builder
    interface Builder extends TargetingComponentBuilder<PassengerConfigActivityComponent> {
        @BindsInstance
        Builder activity(Activity activity);
    }
}
