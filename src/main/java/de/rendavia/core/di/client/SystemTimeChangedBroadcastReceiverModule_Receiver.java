/*
 * Registers a member injector for SystemTimeChangedBroadcastReceiver in the Android injector map:
 * a subcomponent builder is bound into the map under the receiver's class, and the subcomponent
 * injects a receiver instance.
 */
package de.rendavia.core.di.client;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import de.rendavia.core.client.time.SystemTimeChangedBroadcastReceiver;

/**
 * Listing the subcomponent here is what makes its Builder available for the binding below.
 */
@Module(subcomponents = SystemTimeChangedBroadcastReceiverModule_Receiver.SystemTimeChangedBroadcastReceiverSubcomponent.class)
public abstract class SystemTimeChangedBroadcastReceiverModule_Receiver {

  private SystemTimeChangedBroadcastReceiverModule_Receiver() {
  }

  @Binds
  @IntoMap
  @ClassKey(SystemTimeChangedBroadcastReceiver.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(SystemTimeChangedBroadcastReceiverSubcomponent.Builder builder);

  @Subcomponent
  public interface SystemTimeChangedBroadcastReceiverSubcomponent extends AndroidInjector<SystemTimeChangedBroadcastReceiver> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<SystemTimeChangedBroadcastReceiver> {

    }
  }

}
