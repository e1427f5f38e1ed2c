/*
 * Creates CiboApi from the injected Retrofit; Reusable lets Dagger return a cached instance
 * instead of calling create on every injection.
 */
package de.rendavia.core.di.cibo;

import dagger.Module;
import dagger.Provides;
import dagger.Reusable;

import de.rendavia.core.cibo.CiboApi;

import retrofit2.Retrofit;

/**
 * Module providing Cibo API dependencies
 */
@Module
public abstract class CiboApiModule {

	@Provides
	@Reusable
	static CiboApi provideCiboApi(Retrofit retrofit) {
		return retrofit.create(CiboApi.class);
	}
}
