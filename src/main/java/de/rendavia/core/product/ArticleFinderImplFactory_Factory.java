/*
 * Dagger factory for ArticleFinderImplFactory built from a Gson provider.
 */
package de.rendavia.core.product;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ArticleFinderImplFactory_Factory implements Factory<ArticleFinderImplFactory> {
	private final Provider<Gson> gsonProvider;

	public ArticleFinderImplFactory_Factory(Provider<Gson> gsonProvider) {
		this.gsonProvider = gsonProvider;
	}

	@Override
	public ArticleFinderImplFactory get() {
		return provideInstance(gsonProvider);
	}

	/**
	 * get, provideInstance and newArticleFinderImplFactory each build a new instance on every
	 * call; create only wraps the provider for later get calls.
	 */
	public static ArticleFinderImplFactory provideInstance(Provider<Gson> gsonProvider) {
		return new ArticleFinderImplFactory(gsonProvider);
	}

	public static ArticleFinderImplFactory_Factory create(Provider<Gson> gsonProvider) {
		return new ArticleFinderImplFactory_Factory(gsonProvider);
	}

	public static ArticleFinderImplFactory newArticleFinderImplFactory(Provider<Gson> gsonProvider) {
		return new ArticleFinderImplFactory(gsonProvider);
	}
}
