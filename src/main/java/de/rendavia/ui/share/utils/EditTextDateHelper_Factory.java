/*
 * Dagger factory for EditTextDateHelper. get() builds a new helper on every call from the
 * TimeSource that the provider returns at that moment, so instances are not cached. create wraps a
 * provider, and newEditTextDateHelper builds directly from a TimeSource that is already available.
 */
package de.rendavia.ui.share.utils;

import dagger.internal.Factory;

import de.rendavia.common.time.TimeSource;

import javax.inject.Provider;

public final class EditTextDateHelper_Factory implements Factory<EditTextDateHelper> {
  private final Provider<TimeSource> mTimeSourceProvider;

  public EditTextDateHelper_Factory(Provider<TimeSource> mTimeSourceProvider) {
    this.mTimeSourceProvider = mTimeSourceProvider;
  }

  @Override
  public EditTextDateHelper get() {
    return provideInstance(mTimeSourceProvider);
  }

  public static EditTextDateHelper provideInstance(Provider<TimeSource> mTimeSourceProvider) {
    return new EditTextDateHelper(mTimeSourceProvider.get());
  }

  public static EditTextDateHelper_Factory create(Provider<TimeSource> mTimeSourceProvider) {
    return new EditTextDateHelper_Factory(mTimeSourceProvider);
  }

  public static EditTextDateHelper newEditTextDateHelper(TimeSource timeSource) {
    return new EditTextDateHelper(timeSource);
  }
}
