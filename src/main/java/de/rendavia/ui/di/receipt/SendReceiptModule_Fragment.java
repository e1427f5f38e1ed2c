/*
 * Registers a Dagger subcomponent for SendReceiptFragment and maps that fragment's class to the
 * subcomponent's builder in the AndroidInjector factory map. Injection of each fragment then uses
 * the inner module, the shared fragment module, the receipt API module and the exception handler
 * module listed here, which mirror SendReceiptModule.fragment.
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
import de.rendavia.ui.receipt.SendReceiptFragment;

@Module(subcomponents = SendReceiptModule_Fragment.SendReceiptFragmentSubcomponent.class)
public abstract class SendReceiptModule_Fragment {
  /**
   * The private constructor blocks instantiation, because Dagger only reads this class for its
   * bindings.
   */
  private SendReceiptModule_Fragment() {}

  @Binds
  @IntoMap
  @ClassKey(SendReceiptFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(SendReceiptFragmentSubcomponent.Builder builder);

  @Subcomponent(
    modules = {
      SendReceiptModule.InnerModule.class,
      FragmentModule.class,
      OrderReceiptApiModule.class,
      ExceptionUiHandlerModule.class
    }
  )
  public interface SendReceiptFragmentSubcomponent extends AndroidInjector<SendReceiptFragment> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<SendReceiptFragment> {}
  }
}
