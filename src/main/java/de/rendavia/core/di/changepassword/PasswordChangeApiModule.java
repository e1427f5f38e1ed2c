/*
 * Supplies a PasswordChangeApi created by Retrofit; Reusable lets Dagger hand out a cached
 * instance instead of creating one per injection.
 */
package de.rendavia.core.di.changepassword;

import dagger.Module;
import dagger.Provides;
import dagger.Reusable;

import de.rendavia.core.customer.PasswordChangeApi;

import retrofit2.Retrofit;

@Module
public abstract class PasswordChangeApiModule {
	@Provides
	@Reusable
	static PasswordChangeApi provideAccountApi(Retrofit retrofit) {
		return retrofit.create(PasswordChangeApi.class);
	}
}
