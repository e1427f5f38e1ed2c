/*
 * Fills the injected fields of OrderListFragment from Dagger Providers. injectMembers first sets
 * the exception handler declared on BaseFragment through that class's own injector, then assigns
 * the five fields declared on the fragment itself. Each value comes from a fresh Provider.get()
 * call at injection time. The static inject methods write the package-visible fields directly and
 * can also be called one at a time with values that are already resolved.
 */
package de.rendavia.ui.orderlist;

import dagger.MembersInjector;

import de.rendavia.core.sso.LoginManager;
import de.rendavia.ui.errors.ExceptionUiHandler;
import de.rendavia.ui.share.base.BaseFragment_MembersInjector;
import de.rendavia.ui.tickettransfer.TicketTransferContract;

import javax.inject.Provider;

public final class OrderListFragment_MembersInjector implements MembersInjector<OrderListFragment> {
  /**
   * Feeds a field declared on BaseFragment, not on OrderListFragment.
   */
  private final Provider<ExceptionUiHandler> mExceptionUiHandlerProvider;

  private final Provider<OrderListContract.OrderListPresenter> mPresenterProvider;

  private final Provider<OrderListAdapter> mAdapterProvider;

  private final Provider<LoginManager> mLoginManagerProvider;

  private final Provider<TicketTransferContract.Presenter> mTicketTransferPresenterProvider;

  private final Provider<TicketTransferContract.View> mTicketTransferViewProvider;

  public OrderListFragment_MembersInjector(
      Provider<ExceptionUiHandler> mExceptionUiHandlerProvider,
      Provider<OrderListContract.OrderListPresenter> mPresenterProvider,
      Provider<OrderListAdapter> mAdapterProvider,
      Provider<LoginManager> mLoginManagerProvider,
      Provider<TicketTransferContract.Presenter> mTicketTransferPresenterProvider,
      Provider<TicketTransferContract.View> mTicketTransferViewProvider) {
      this.mExceptionUiHandlerProvider = mExceptionUiHandlerProvider;
      this.mPresenterProvider = mPresenterProvider;
      this.mAdapterProvider = mAdapterProvider;
      this.mLoginManagerProvider = mLoginManagerProvider;
      this.mTicketTransferPresenterProvider = mTicketTransferPresenterProvider;
      this.mTicketTransferViewProvider = mTicketTransferViewProvider;
  }

  /**
   * Returns the injector typed as the MembersInjector interface, so callers depend only on
   * injectMembers.
   */
  public static MembersInjector<OrderListFragment> create(
      Provider<ExceptionUiHandler> mExceptionUiHandlerProvider,
      Provider<OrderListContract.OrderListPresenter> mPresenterProvider,
      Provider<OrderListAdapter> mAdapterProvider,
      Provider<LoginManager> mLoginManagerProvider,
      Provider<TicketTransferContract.Presenter> mTicketTransferPresenterProvider,
      Provider<TicketTransferContract.View> mTicketTransferViewProvider) {
    return new OrderListFragment_MembersInjector(mExceptionUiHandlerProvider, mPresenterProvider, mAdapterProvider, mLoginManagerProvider, mTicketTransferPresenterProvider, mTicketTransferViewProvider);
  }

  @Override
  public void injectMembers(OrderListFragment instance) {
    // The base-class field is set through BaseFragment_MembersInjector because it is not declared
    // on this fragment.
    BaseFragment_MembersInjector.injectMExceptionUiHandler(instance, mExceptionUiHandlerProvider.get());
    // Each Provider is queried here, so the scoping of every dependency is decided by its
    // Provider, not by this injector.
    injectMPresenter(instance, mPresenterProvider.get());
    injectMAdapter(instance, mAdapterProvider.get());
    injectMLoginManager(instance, mLoginManagerProvider.get());
    injectMTicketTransferPresenter(instance, mTicketTransferPresenterProvider.get());
    injectMTicketTransferView(instance, mTicketTransferViewProvider.get());
  }

  public static void injectMPresenter(OrderListFragment instance,
      OrderListContract.OrderListPresenter mPresenter) {
    // A plain field write, which only works because the fragment's fields are non-private and in
    // the same package.
    instance.mPresenter = mPresenter;
  }

  public static void injectMAdapter(OrderListFragment instance, OrderListAdapter mAdapter) {
    instance.mAdapter = mAdapter;
  }

  public static void injectMLoginManager(OrderListFragment instance, LoginManager mLoginManager) {
    instance.mLoginManager = mLoginManager;
  }

  public static void injectMTicketTransferPresenter(OrderListFragment instance,
      TicketTransferContract.Presenter mTicketTransferPresenter) {
    instance.mTicketTransferPresenter = mTicketTransferPresenter;
  }

  /**
   * The transfer view is injected independently of the fragment, and the fragment passes it to the
   * transfer presenter.
   */
  public static void injectMTicketTransferView(OrderListFragment instance,
      TicketTransferContract.View mTicketTransferView) {
    instance.mTicketTransferView = mTicketTransferView;
  }
}
