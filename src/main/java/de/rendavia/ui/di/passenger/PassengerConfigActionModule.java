/*
 * Adds to the injected set of ActionProvider entries one provider named "passenger_config" that
 * starts PassengerConfigActivity, and brings PassengerConfigModule's bindings along.
 */
package de.rendavia.ui.di.passenger;

import android.content.Context;
import android.content.Intent;

import dagger.Provides;
import dagger.multibindings.IntoSet;

import de.rendavia.ui.passenger.PassengerConfigActivity;
import de.rendavia.ui.share.action.ActionProvider;
import de.rendavia.ui.share.action.provider.SimpleActivityActionProvider;

@dagger.Module(includes = PassengerConfigModule.class)
public abstract class PassengerConfigActionModule {

    @Provides
    @IntoSet
    static ActionProvider provideAction(final Context context) {
        return new SimpleActivityActionProvider("passenger_config") {
            @Override
            protected Intent createIntent() {
                // Uses the context captured by provideAction, and each call creates a new Intent
                // object.
                return new Intent(context, PassengerConfigActivity.class);
            }
        };
    }
}
