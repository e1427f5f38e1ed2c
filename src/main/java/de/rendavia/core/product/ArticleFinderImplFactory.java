/*
 * Builds ArticleFinderImpl objects for ProductManagerImpl, taking a Gson from the injected
 * provider on each create call.
 */
package de.rendavia.core.product;

import com.google.gson.Gson;

import de.rendavia.core.model.product.Product;
import de.rendavia.core.model.product.ProductArticle;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

public final class ArticleFinderImplFactory implements ProductManagerImpl.ArticleFinderFactory {
	private final Provider<Gson> gsonProvider;

	@Inject
	public ArticleFinderImplFactory(Provider<Gson> gsonProvider) {
		this.gsonProvider = checkNotNull(gsonProvider, 1);
	}

	@Override
	public ArticleFinderImpl create(Product product, List<ProductArticle> productArticles) {
		return new ArticleFinderImpl(
			checkNotNull(product, 1),
			checkNotNull(productArticles, 2),
			checkNotNull(gsonProvider.get(), 3));
	}

	/**
	 * Any null argument or provider result raises a NullPointerException that reports the index;
	 * index 1 is used both for the provider and for the product.
	 */
	private static <T> T checkNotNull(T reference, int index) {
		if (reference == null) {
			throw new NullPointerException(
				"@AutoFactory method argument is null but is not marked @Nullable. Argument index: " + index);
		}
		return reference;
	}
}
