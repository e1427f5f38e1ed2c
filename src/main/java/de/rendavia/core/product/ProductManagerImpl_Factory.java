/*
 * Dagger factory for ProductManagerImpl. get and provideInstance take one value from each
 * provider, construct the manager and then call init through the members injector, so each call
 * returns a new manager whose first update has already started. newProductManagerImpl only
 * constructs and skips init, so no update runs until init is called. create only stores the
 * providers for later get calls.
 */
package de.rendavia.core.product;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import dagger.internal.Factory;

import de.rendavia.core.product.ProductManagerImpl.ArticleFinderFactory;

import javax.inject.Provider;

public final class ProductManagerImpl_Factory implements Factory<ProductManagerImpl> {
	private final Provider<ProductUpdateTask.Factory> updateTaskFactoryProvider;

	private final Provider<LocalBroadcastManager> localBroadcastManagerProvider;

	private final Provider<ArticleFinderFactory> articleFinderFactoryProvider;

	public ProductManagerImpl_Factory(Provider<ProductUpdateTask.Factory> updateTaskFactoryProvider, Provider<LocalBroadcastManager> localBroadcastManagerProvider, Provider<ArticleFinderFactory> articleFinderFactoryProvider) {
		this.updateTaskFactoryProvider = updateTaskFactoryProvider;
		this.localBroadcastManagerProvider = localBroadcastManagerProvider;
		this.articleFinderFactoryProvider = articleFinderFactoryProvider;
	}

	@Override
	public ProductManagerImpl get() {
		return provideInstance(updateTaskFactoryProvider, localBroadcastManagerProvider, articleFinderFactoryProvider);
	}

	public static ProductManagerImpl provideInstance(Provider<ProductUpdateTask.Factory> updateTaskFactoryProvider, Provider<LocalBroadcastManager> localBroadcastManagerProvider, Provider<ArticleFinderFactory> articleFinderFactoryProvider) {
		ProductManagerImpl instance = new ProductManagerImpl(updateTaskFactoryProvider.get(), localBroadcastManagerProvider.get(), articleFinderFactoryProvider.get());
		// init must follow construction because it starts the first update through runUpdate,
		// which uses the task factory and broadcast manager set by the constructor.
		ProductManagerImpl_MembersInjector.injectInit(instance);
		return instance;
	}

	public static ProductManagerImpl_Factory create(Provider<ProductUpdateTask.Factory> updateTaskFactoryProvider, Provider<LocalBroadcastManager> localBroadcastManagerProvider, Provider<ArticleFinderFactory> articleFinderFactoryProvider) {
		return new ProductManagerImpl_Factory(updateTaskFactoryProvider, localBroadcastManagerProvider, articleFinderFactoryProvider);
	}

	public static ProductManagerImpl newProductManagerImpl(ProductUpdateTask.Factory updateTaskFactory, LocalBroadcastManager localBroadcastManager, ArticleFinderFactory articleFinderFactory) {
		return new ProductManagerImpl(updateTaskFactory, localBroadcastManager, articleFinderFactory);
	}
}
