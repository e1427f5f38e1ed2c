/*
 * Fills five fields of a TicketActivity from providers: a view-model factory, a time source, a
 * Base64 bitmap helper, a validity threshold in milliseconds and an animation flag. The
 * constructor or create stores the providers. Each injectMembers call then fetches one value per
 * provider and hands it to the matching static setter, in declaration order. Each static setter
 * writes a single field directly, so it can also be used alone. The Long and Boolean values are
 * unboxed into primitive fields, so a provider that yields null makes injection throw
 * NullPointerException.
 */
package de.rendavia.ems.ticket;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import de.rendavia.common.time.TimeSource;
import de.rendavia.ui.ticket.Base64BitmapHelper;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TicketActivity_MembersInjector implements MembersInjector<TicketActivity> {
  private final Provider<ViewModelProvider.Factory> vmFactoryProvider;

  private final Provider<TimeSource> mTimeSourceProvider;

  private final Provider<Base64BitmapHelper> mBase64BitmapHelperProvider;

  // Boxed here but written into a primitive long field, so its value is unboxed on every
  // injection.
  private final Provider<Long> mValidityThresholdMsProvider;

  private final Provider<Boolean> mHasTicketMvgAnimationProvider;

  public TicketActivity_MembersInjector(
      Provider<ViewModelProvider.Factory> vmFactoryProvider,
      Provider<TimeSource> mTimeSourceProvider, Provider<Base64BitmapHelper> mBase64BitmapHelperProvider,
      Provider<Long> mValidityThresholdMsProvider, Provider<Boolean> mHasTicketMvgAnimationProvider) {
    this.vmFactoryProvider = vmFactoryProvider;
    this.mTimeSourceProvider = mTimeSourceProvider;
    this.mBase64BitmapHelperProvider = mBase64BitmapHelperProvider;
    this.mValidityThresholdMsProvider = mValidityThresholdMsProvider;
    this.mHasTicketMvgAnimationProvider = mHasTicketMvgAnimationProvider;
  }

  public static MembersInjector<TicketActivity> create(
      Provider<ViewModelProvider.Factory> vmFactoryProvider,
      Provider<TimeSource> mTimeSourceProvider, Provider<Base64BitmapHelper> mBase64BitmapHelperProvider,
      Provider<Long> mValidityThresholdMsProvider, Provider<Boolean> mHasTicketMvgAnimationProvider) {
    return new TicketActivity_MembersInjector(vmFactoryProvider, mTimeSourceProvider, mBase64BitmapHelperProvider, mValidityThresholdMsProvider, mHasTicketMvgAnimationProvider);
  }

  // Calls get on every provider each time, so whether two activities share an object depends only
  // on how that provider is scoped.
  @Override
  public void injectMembers(TicketActivity instance) {
    injectVmFactory(instance, vmFactoryProvider.get());
    injectMTimeSource(instance, mTimeSourceProvider.get());
    injectMBase64BitmapHelper(instance, mBase64BitmapHelperProvider.get());
    injectMValidityThresholdMs(instance, mValidityThresholdMsProvider.get());
    injectMHasTicketMvgAnimation(instance, mHasTicketMvgAnimationProvider.get());
  }

  // Assigns the activity's field directly, which works only because both classes share the
  // de.rendavia.ems.ticket package.
  public static void injectVmFactory(TicketActivity instance, ViewModelProvider.Factory vmFactory) {
    instance.vmFactory = vmFactory;
  }

  public static void injectMTimeSource(TicketActivity instance, TimeSource mTimeSource) {
    instance.mTimeSource = mTimeSource;
  }

  public static void injectMBase64BitmapHelper(TicketActivity instance,
      Base64BitmapHelper mBase64BitmapHelper) {
    instance.mBase64BitmapHelper = mBase64BitmapHelper;
  }

  public static void injectMValidityThresholdMs(TicketActivity instance, long mValidityThresholdMs) {
    instance.mValidityThresholdMs = mValidityThresholdMs;
  }

  public static void injectMHasTicketMvgAnimation(TicketActivity instance,
      boolean mHasTicketMvgAnimation) {
    instance.mHasTicketMvgAnimation = mHasTicketMvgAnimation;
  }
}
