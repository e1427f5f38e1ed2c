/*
 * Derives fragment-level objects from the bound Fragment: the fragment itself as LifecycleOwner,
 * plus its arguments, Context and Lifecycle, each read at request time.
 */
package de.rendavia.ui.di.share;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import de.rendavia.core.di.scope.InFragment;

@Module
public abstract class FragmentModule {

	@Binds
	abstract LifecycleOwner lifecycleOwner(Fragment fragment);

	@Provides
	static Bundle provideArgs(Fragment fragment) {
		Bundle args = fragment.getArguments();
		// getArguments is null when no arguments were set. An empty Bundle is returned instead,
		// but it is not attached to the fragment.
		if (args == null) {
			args = new Bundle();
		}
		return args;
	}

	@Provides
	@InFragment
	static Context provideContext(Fragment fragment) {
		return fragment.getContext();
	}

	@Provides
	static Lifecycle provideLifecycle(Fragment fragment) {
		return fragment.getLifecycle();
	}
}
