/*
 * Registers injection for SimpleActionItemFragment, the fragment type used for several account
 * menu entries. Its subcomponent installs BaseFragmentModule, and its builder is mapped under the
 * fragment's class.
 */
package de.rendavia.ui.di.account;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import de.rendavia.ui.account.item.SimpleActionItemFragment;
import de.rendavia.ui.di.share.BaseFragmentModule;

@Module(subcomponents = {
    MobileShopAccountItemFragmentsModule_SimpleAction.SimpleActionItemFragmentSubcomponent.class
})
public abstract class MobileShopAccountItemFragmentsModule_SimpleAction {
  private MobileShopAccountItemFragmentsModule_SimpleAction() {}

  // A single entry serves every SimpleActionItemFragment instance, whatever action key it was
  // created with, since the lookup goes by class alone.
  @Binds
  @IntoMap
  @ClassKey(SimpleActionItemFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      SimpleActionItemFragmentSubcomponent.Builder builder);

  @Subcomponent(
    modules = BaseFragmentModule.class
  )
  public interface SimpleActionItemFragmentSubcomponent extends AndroidInjector<SimpleActionItemFragment> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<SimpleActionItemFragment> {}
  }
}
