/*
 * Fills each injected field of the dashboard fragment through Dagger's MembersInjector interface.
 * One Provider is held per field, including the exception handler field that belongs to
 * BaseFragment. Each injectMembers call asks every provider for a value once and writes the
 * results one field at a time. The static inject methods each set a single field directly, and
 * create builds an injector from the same seven providers.
 */
package de.rendavia.ui.dashboard;

import dagger.MembersInjector;

import de.rendavia.core.sso.LoginManager;
import de.rendavia.ui.errors.ExceptionUiHandler;
import de.rendavia.ui.orderlist.OrderListAdapter;
import de.rendavia.ui.share.base.BaseFragment_MembersInjector;
import de.rendavia.ui.tickettransfer.TicketTransferContract;

import javax.inject.Provider;

public final class DashboardFragment_MembersInjector implements MembersInjector<DashboardFragment> {
  /**
   * This supplies a field of BaseFragment, not of DashboardFragment, so it is written through
   * BaseFragment_MembersInjector.
   */
  private final Provider<ExceptionUiHandler> mExceptionUiHandlerProvider;

  private final Provider<DashboardContract.Presenter> mPresenterProvider;

  private final Provider<LoginManager> mLoginManagerProvider;

  private final Provider<OrderListAdapter> mAdapterProvider;

  private final Provider<TicketTransferContract.Presenter> mTicketTransferPresenterProvider;

  private final Provider<TicketTransferContract.View> mTicketTransferViewProvider;

  /**
   * A boxed provider for a primitive field: the value is unboxed when passed to
   * injectMIsTicketPagerActive, so a null from this provider throws a NullPointerException.
   */
  private final Provider<Boolean> mIsTicketPagerActiveProvider;

  public DashboardFragment_MembersInjector(
      Provider<ExceptionUiHandler> mExceptionUiHandlerProvider,
      Provider<DashboardContract.Presenter> mPresenterProvider,
      Provider<LoginManager> mLoginManagerProvider, Provider<OrderListAdapter> mAdapterProvider,
      Provider<TicketTransferContract.Presenter> mTicketTransferPresenterProvider,
      Provider<TicketTransferContract.View> mTicketTransferViewProvider,
      Provider<Boolean> mIsTicketPagerActiveProvider) {
    this.mExceptionUiHandlerProvider = mExceptionUiHandlerProvider;
    this.mPresenterProvider = mPresenterProvider;
    this.mLoginManagerProvider = mLoginManagerProvider;
    this.mAdapterProvider = mAdapterProvider;
    this.mTicketTransferPresenterProvider = mTicketTransferPresenterProvider;
    this.mTicketTransferViewProvider = mTicketTransferViewProvider;
    this.mIsTicketPagerActiveProvider = mIsTicketPagerActiveProvider;
  }

  public static MembersInjector<DashboardFragment> create(
      Provider<ExceptionUiHandler> mExceptionUiHandlerProvider,
      Provider<DashboardContract.Presenter> mPresenterProvider,
      Provider<LoginManager> mLoginManagerProvider, Provider<OrderListAdapter> mAdapterProvider,
      Provider<TicketTransferContract.Presenter> mTicketTransferPresenterProvider,
      Provider<TicketTransferContract.View> mTicketTransferViewProvider,
      Provider<Boolean> mIsTicketPagerActiveProvider) {
    return new DashboardFragment_MembersInjector(mExceptionUiHandlerProvider, mPresenterProvider, mLoginManagerProvider, mAdapterProvider, mTicketTransferPresenterProvider, mTicketTransferViewProvider, mIsTicketPagerActiveProvider);
  }

  @Override
  public void injectMembers(DashboardFragment instance) {
    // The base-class field is written before the dashboard's own fields.
    BaseFragment_MembersInjector.injectMExceptionUiHandler(instance, mExceptionUiHandlerProvider.get());
    injectMPresenter(instance, mPresenterProvider.get());
    injectMLoginManager(instance, mLoginManagerProvider.get());
    injectMAdapter(instance, mAdapterProvider.get());
    injectMTicketTransferPresenter(instance, mTicketTransferPresenterProvider.get());
    injectMTicketTransferView(instance, mTicketTransferViewProvider.get());
    injectMIsTicketPagerActive(instance, mIsTicketPagerActiveProvider.get());
  }

  public static void injectMPresenter(DashboardFragment instance,
      DashboardContract.Presenter mPresenter) {
    // These direct writes require the fields to stay non-private inside
    // de.rendavia.ui.dashboard.
    instance.mPresenter = mPresenter;
  }

  /**
   * Like the other setters here, this is a plain field write with no null check, so a null
   * argument leaves the field null.
   */
  public static void injectMLoginManager(DashboardFragment instance, LoginManager mLoginManager) {
    instance.mLoginManager = mLoginManager;
  }

  public static void injectMAdapter(DashboardFragment instance, OrderListAdapter mAdapter) {
    instance.mAdapter = mAdapter;
  }

  public static void injectMTicketTransferPresenter(DashboardFragment instance,
      TicketTransferContract.Presenter mTicketTransferPresenter) {
    instance.mTicketTransferPresenter = mTicketTransferPresenter;
  }

  public static void injectMTicketTransferView(DashboardFragment instance,
      TicketTransferContract.View mTicketTransferView) {
    instance.mTicketTransferView = mTicketTransferView;
  }

  public static void injectMIsTicketPagerActive(DashboardFragment instance,
      boolean mIsTicketPagerActive) {
    instance.mIsTicketPagerActive = mIsTicketPagerActive;
  }
}
