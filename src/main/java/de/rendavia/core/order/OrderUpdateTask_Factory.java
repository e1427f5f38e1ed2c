/*
 * Supplies OrderUpdateTask instances through Dagger's Factory contract from five providers, one of
 * them for the Callback. Unlike OrderUpdateTaskFactory, each get resolves every provider at once
 * and passes the values to the task constructor without null checks, so a null dependency only
 * shows when the task uses it. Every call yields a new task, which fits AsyncTask, whose instances
 * can be executed only once.
 */
package de.rendavia.core.order;

import dagger.internal.Factory;

import de.rendavia.core.smt.SmtManager;
import de.rendavia.core.sso.LoginManager;

import javax.inject.Provider;

public final class OrderUpdateTask_Factory implements Factory<OrderUpdateTask> {
  private final Provider<OrderUpdateTask.Callback> callbackProvider;

  private final Provider<OrderApi> orderApiProvider;

  private final Provider<OrderPeer> orderPeerProvider;

  private final Provider<LoginManager> loginManagerProvider;

  private final Provider<SmtManager> smtManagerProvider;

  public OrderUpdateTask_Factory(
      Provider<OrderUpdateTask.Callback> callbackProvider,
      Provider<OrderApi> orderApiProvider,
      Provider<OrderPeer> orderPeerProvider,
      Provider<LoginManager> loginManagerProvider,
      Provider<SmtManager> smtManagerProvider) {
    // Providers are kept unresolved, and resolution waits until get is called.
    this.callbackProvider = callbackProvider;
    this.orderApiProvider = orderApiProvider;
    this.orderPeerProvider = orderPeerProvider;
    this.loginManagerProvider = loginManagerProvider;
    this.smtManagerProvider = smtManagerProvider;
  }

  @Override
  public OrderUpdateTask get() {
    return provideInstance(callbackProvider, orderApiProvider, orderPeerProvider, loginManagerProvider, smtManagerProvider);
  }

  public static OrderUpdateTask provideInstance(
      Provider<OrderUpdateTask.Callback> callbackProvider,
      Provider<OrderApi> orderApiProvider,
      Provider<OrderPeer> orderPeerProvider,
      Provider<LoginManager> loginManagerProvider,
      Provider<SmtManager> smtManagerProvider) {
    // Argument order must match the OrderUpdateTask constructor: callback, API, peer, login
    // manager, SMT manager.
    return new OrderUpdateTask(callbackProvider.get(), orderApiProvider.get(), orderPeerProvider.get(), loginManagerProvider.get(), smtManagerProvider.get());
  }

  public static OrderUpdateTask_Factory create(
      Provider<OrderUpdateTask.Callback> callbackProvider,
      Provider<OrderApi> orderApiProvider,
      Provider<OrderPeer> orderPeerProvider,
      Provider<LoginManager> loginManagerProvider,
      Provider<SmtManager> smtManagerProvider) {
    return new OrderUpdateTask_Factory(callbackProvider, orderApiProvider, orderPeerProvider, loginManagerProvider, smtManagerProvider);
  }

  /**
   * Takes the callback as Object and casts it, so a value that is not an OrderUpdateTask.Callback
   * fails here with a ClassCastException rather than at compile time, while null passes the cast.
   */
  public static OrderUpdateTask newOrderUpdateTask(Object callback, OrderApi orderApi,
      OrderPeer orderPeer, LoginManager loginManager, SmtManager smtManager) {
    return new OrderUpdateTask((OrderUpdateTask.Callback) callback, orderApi, orderPeer, loginManager, smtManager);
  }
}
