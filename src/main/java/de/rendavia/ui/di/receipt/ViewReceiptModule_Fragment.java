/*
 * Registers a Dagger subcomponent for ViewReceiptFragment and maps that fragment's class to the
 * subcomponent's builder in the AndroidInjector factory map. Injection of each fragment then uses
 * the inner module, the shared fragment module, the receipt API module and the exception handler
 * module listed here, which mirror ViewReceiptModule.fragment.
 */
package de.rendavia.ui.di.receipt;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import de.rendavia.core.di.order.OrderReceiptApiModule;
import de.rendavia.ui.di.errors.ExceptionUiHandlerModule;
import de.rendavia.ui.di.share.FragmentModule;
import de.rendavia.ui.receipt.ViewReceiptFragment;

@Module(subcomponents = ViewReceiptModule_Fragment.ViewReceiptFragmentSubcomponent.class)
public abstract class ViewReceiptModule_Fragment {
  /**
   * The private constructor blocks instantiation, because Dagger only reads this class for its
   * bindings.
   */
  private ViewReceiptModule_Fragment() {}

  @Binds
  @IntoMap
  @ClassKey(ViewReceiptFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(ViewReceiptFragmentSubcomponent.Builder builder);

  @Subcomponent(
    modules = {
      ViewReceiptModule.InnerModule.class,
      FragmentModule.class,
      OrderReceiptApiModule.class,
      ExceptionUiHandlerModule.class
    }
  )
  public interface ViewReceiptFragmentSubcomponent extends AndroidInjector<ViewReceiptFragment> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<ViewReceiptFragment> {}
  }
}
