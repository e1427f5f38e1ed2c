/*
 * Supplies what a BaseFragment's dependencies need. The fragment is bound as Fragment, which feeds
 * the included FragmentModule, and as SimpleErrorView. Its LifecycleManager is read from the
 * fragment, and a PermissionManager is built around it.
 */
package de.rendavia.ui.di.share;

import androidx.fragment.app.Fragment;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;

import de.rendavia.core.di.text.TextManagerModule;
import de.rendavia.ui.di.errors.ExceptionUiHandlerModule;
import de.rendavia.ui.share.base.BaseFragment;
import de.rendavia.ui.share.base.SimpleErrorView;
import de.rendavia.ui.share.lifecycle.LifecycleManager;
import de.rendavia.ui.share.perm.PermissionManager;

@Module(includes = {FragmentModule.class, TextManagerModule.class, ExceptionUiHandlerModule.class})
public abstract class BaseFragmentModule {

	@Provides
	static PermissionManager providePermissionManager(BaseFragment fragment) {
		// The method has no scope annotation, so each request builds a separate PermissionManager
		// for this fragment.
		return new PermissionManager(fragment,
				1);
	}

	@Provides
	static LifecycleManager provideLifecycleManager(BaseFragment fragment) {
		return fragment.getLifecycleManager();
	}

	@Binds
	abstract Fragment bindFragment(BaseFragment fragment);

	@Binds
	abstract SimpleErrorView errorView(BaseFragment fragment);
}
