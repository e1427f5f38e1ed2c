/*
 * Connects a BaseDialogFragment to the fragment graph. Binding it as Fragment lets the included
 * FragmentModule derive arguments, Context and Lifecycle from it, and the LifecycleManager it
 * provides is the one the fragment already holds.
 */
package de.rendavia.ui.di.share;

import androidx.fragment.app.Fragment;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;

import de.rendavia.ui.share.base.BaseDialogFragment;
import de.rendavia.ui.share.lifecycle.LifecycleManager;

@Module(includes = FragmentModule.class)
public abstract class BaseDialogFragmentModule {

    @Provides
    static LifecycleManager provideLifecycleManager(BaseDialogFragment fragment) {
        return fragment.getLifecycleManager();
    }

    @Binds
    abstract Fragment bindFragment(BaseDialogFragment fragment);

}
