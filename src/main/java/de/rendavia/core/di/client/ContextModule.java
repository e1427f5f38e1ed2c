/*
 * Supplies the Context passed at construction, unqualified, so every Context injection receives
 * that same object.
 */
package de.rendavia.core.di.client;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

@Module
public class ContextModule {

	private final Context mContext;

	public ContextModule(Context context) {
		mContext = context;
	}

	@Provides
	Context provideContext() {
		return mContext;
	}
}
