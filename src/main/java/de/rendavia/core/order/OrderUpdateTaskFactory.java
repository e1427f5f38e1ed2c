/*
 * Builds OrderUpdateTask instances for a callback the caller supplies, taking the API, peer, login
 * and SMT dependencies from injected providers on every create call. The providers are checked for
 * null once when the factory is built, and each value they return is checked again for each task.
 * A missing dependency therefore fails at once with a NullPointerException that names the argument
 * index.
 */
package de.rendavia.core.order;

import de.rendavia.core.smt.SmtManager;
import de.rendavia.core.sso.LoginManager;

import javax.inject.Inject;
import javax.inject.Provider;

public class OrderUpdateTaskFactory implements OrderUpdateTask.Factory{

    private final Provider<OrderApi> orderApiProvider;
    private final Provider<OrderPeer> orderPeerProvider;
    private final Provider<LoginManager> loginManagerProvider;
    private final Provider<SmtManager> smtManagerProvider;

    @Inject
    public OrderUpdateTaskFactory(
            Provider<OrderApi> orderApiProvider,
            Provider<OrderPeer> orderPeerProvider,
            Provider<LoginManager> loginManagerProvider,
            Provider<SmtManager> smtManagerProvider) {
        // Indices 1 to 4 follow the constructor's parameter order. In create the numbering starts
        // again at 1 with the callback, so the same dependency reports a different index in each
        // message.
        this.orderApiProvider = checkNotNull(orderApiProvider, 1);
        this.orderPeerProvider = checkNotNull(orderPeerProvider, 2);
        this.loginManagerProvider = checkNotNull(loginManagerProvider, 3);
        this.smtManagerProvider = checkNotNull(smtManagerProvider, 4);
    }

    @Override
    public OrderUpdateTask create(OrderUpdateTask.Callback callback) {
        return new OrderUpdateTask(checkNotNull(callback, 1),
                            checkNotNull(orderApiProvider.get(), 2),
                            checkNotNull(orderPeerProvider.get(), 3),
                            checkNotNull(loginManagerProvider.get(), 4),
                            checkNotNull(smtManagerProvider.get(), 5));
    }

    /**
     * Returns its argument unchanged so each value can be checked inline. The index only feeds the
     * message, e.g. a null SmtManager from its provider in create reports index 5.
     */
    private static <T> T checkNotNull(T instance, int index) {
        if (instance == null) {
            throw new NullPointerException("@AutoFactory method argument is null but is not marked @Nullable. Argument index: " + index);
        }
        return instance;
    }
}
