/*
 * Builds VdvTicketViewModel from six providers covering order manager, ticket signer, barcode
 * generator, order peer, Gson and product manager. Each get resolves all six providers once more
 * and passes the results to a new view model. create wraps the providers and newVdvTicketViewModel
 * takes the resolved objects. Both depend on the argument order matching the view model's
 * constructor.
 */
package de.rendavia.ui.ticket;

import com.google.gson.Gson;

import dagger.internal.Factory;

import de.rendavia.core.order.OrderManager;
import de.rendavia.core.order.OrderPeer;
import de.rendavia.core.product.ProductManager;
import de.rendavia.core.smt.TicketSigner;

import javax.inject.Provider;

public final class VdvTicketViewModel_Factory implements Factory<VdvTicketViewModel> {
  /**
   * All six providers are stored unresolved and are only called inside provideInstance.
   */
  private final Provider<OrderManager> orderManagerProvider;

  private final Provider<TicketSigner> ticketSignerProvider;

  /**
   * This provider supplies the Aztec barcode generator created by BarcodeGenerator_Factory.
   */
  private final Provider<BarcodeGenerator> barcodeGeneratorProvider;

  private final Provider<OrderPeer> orderPeerProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<ProductManager> productManagerProvider;

  public VdvTicketViewModel_Factory(Provider<OrderManager> orderManagerProvider,
      Provider<TicketSigner> ticketSignerProvider,
      Provider<BarcodeGenerator> barcodeGeneratorProvider, Provider<OrderPeer> orderPeerProvider,
      Provider<Gson> gsonProvider, Provider<ProductManager> productManagerProvider) {
    this.orderManagerProvider = orderManagerProvider;
    this.ticketSignerProvider = ticketSignerProvider;
    this.barcodeGeneratorProvider = barcodeGeneratorProvider;
    this.orderPeerProvider = orderPeerProvider;
    this.gsonProvider = gsonProvider;
    this.productManagerProvider = productManagerProvider;
  }

  @Override
  public VdvTicketViewModel get() {
    // Each call produces a separate view model with freshly resolved dependencies.
    return provideInstance(orderManagerProvider, ticketSignerProvider, barcodeGeneratorProvider, orderPeerProvider, gsonProvider, productManagerProvider);
  }

  public static VdvTicketViewModel provideInstance(Provider<OrderManager> orderManagerProvider,
      Provider<TicketSigner> ticketSignerProvider,
      Provider<BarcodeGenerator> barcodeGeneratorProvider, Provider<OrderPeer> orderPeerProvider,
      Provider<Gson> gsonProvider, Provider<ProductManager> productManagerProvider) {
    // The providers are resolved in constructor order: order manager, signer, barcode generator,
    // order peer, Gson, then product manager. Reordering the arguments would pass the wrong object
    // wherever two parameters accept the same type.
    return new VdvTicketViewModel(orderManagerProvider.get(), ticketSignerProvider.get(), barcodeGeneratorProvider.get(), orderPeerProvider.get(), gsonProvider.get(), productManagerProvider.get());
  }

  public static VdvTicketViewModel_Factory create(Provider<OrderManager> orderManagerProvider,
      Provider<TicketSigner> ticketSignerProvider,
      Provider<BarcodeGenerator> barcodeGeneratorProvider, Provider<OrderPeer> orderPeerProvider,
      Provider<Gson> gsonProvider, Provider<ProductManager> productManagerProvider) {
    // No provider is called here; resolution waits until get.
    return new VdvTicketViewModel_Factory(orderManagerProvider, ticketSignerProvider, barcodeGeneratorProvider, orderPeerProvider, gsonProvider, productManagerProvider);
  }

  public static VdvTicketViewModel newVdvTicketViewModel(OrderManager orderManager,
      TicketSigner ticketSigner, BarcodeGenerator barcodeGenerator, OrderPeer orderPeer, Gson gson,
      ProductManager productManager) {
    // Constructs the view model directly from objects the caller has already resolved.
    return new VdvTicketViewModel(orderManager, ticketSigner, barcodeGenerator, orderPeer, gson, productManager);
  }
}
