/*
 * Dagger members injector for StationSearchFragment that fills its three injected fields, pulling
 * fresh values from the providers on each call. The exception handler declared in BaseFragment is
 * set through BaseFragment_MembersInjector first. The presenter and adapter are then set through
 * the static helpers below, which assign the fragment's fields directly.
 */
package de.rendavia.ui.stationsearch;

import dagger.MembersInjector;

import de.rendavia.ui.errors.ExceptionUiHandler;
import de.rendavia.ui.share.base.BaseFragment_MembersInjector;

import javax.inject.Provider;

public final class StationSearchFragment_MembersInjector implements MembersInjector<StationSearchFragment> {
  private final Provider<ExceptionUiHandler> mExceptionUiHandlerProvider;

  private final Provider<StationSearchContract.StationSearchPresenter> mPresenterProvider;

  private final Provider<StationSearchAdapter> mAdapterProvider;

  public StationSearchFragment_MembersInjector(
      Provider<ExceptionUiHandler> mExceptionUiHandlerProvider,
      Provider<StationSearchContract.StationSearchPresenter> mPresenterProvider,
      Provider<StationSearchAdapter> mAdapterProvider) {
    this.mExceptionUiHandlerProvider = mExceptionUiHandlerProvider;
    this.mPresenterProvider = mPresenterProvider;
    this.mAdapterProvider = mAdapterProvider;
  }

  public static MembersInjector<StationSearchFragment> create(
      Provider<ExceptionUiHandler> mExceptionUiHandlerProvider,
      Provider<StationSearchContract.StationSearchPresenter> mPresenterProvider,
      Provider<StationSearchAdapter> mAdapterProvider) {
    return new StationSearchFragment_MembersInjector(mExceptionUiHandlerProvider, mPresenterProvider, mAdapterProvider);
  }

  @Override
  public void injectMembers(StationSearchFragment instance) {
    // Injects the field inherited from BaseFragment before this class's own fields.
    BaseFragment_MembersInjector.injectMExceptionUiHandler(instance, mExceptionUiHandlerProvider.get());
    injectMPresenter(instance, mPresenterProvider.get());
    injectMAdapter(instance, mAdapterProvider.get());
  }

  public static void injectMPresenter(StationSearchFragment instance,
      StationSearchContract.StationSearchPresenter mPresenter) {
    // This direct assignment compiles only because mPresenter and mAdapter are not private in the
    // fragment.
    instance.mPresenter = mPresenter;
  }

  public static void injectMAdapter(StationSearchFragment instance, StationSearchAdapter mAdapter) {
    instance.mAdapter = mAdapter;
  }
}
