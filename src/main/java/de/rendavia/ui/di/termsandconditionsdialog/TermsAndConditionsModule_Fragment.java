/*
 * Wires TermsAndConditionsFragment into the map of AndroidInjector factories keyed by fragment
 * class, with the subcomponent builder as its value. The subcomponent combines
 * TermsAndConditionsModule.InnerModule, FragmentModule and ExceptionUiHandlerModule. As a result,
 * the fragment's ViewModel entry and its Fragment binding are visible only while that fragment is
 * being injected.
 */
package de.rendavia.ui.di.termsandconditionsdialog;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import de.rendavia.ui.di.errors.ExceptionUiHandlerModule;
import de.rendavia.ui.di.share.FragmentModule;
import de.rendavia.ui.termsandconditions.TermsAndConditionsFragment;

@dagger.Module(
    subcomponents = TermsAndConditionsModule_Fragment.TermsAndConditionsFragmentSubcomponent.class
)
public abstract class TermsAndConditionsModule_Fragment {
  /**
   * The module holds only abstract bindings and is never instantiated.
   */
  private TermsAndConditionsModule_Fragment() {}

  @Binds
  @IntoMap
  @ClassKey(TermsAndConditionsFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      TermsAndConditionsFragmentSubcomponent.Builder builder);

  @Subcomponent(
      modules = {
          TermsAndConditionsModule.InnerModule.class,
          FragmentModule.class,
          ExceptionUiHandlerModule.class
      }
  )
  public interface TermsAndConditionsFragmentSubcomponent extends AndroidInjector<TermsAndConditionsFragment> {
    // The builder seeds the fragment being injected, which satisfies the Fragment binding declared
    // in InnerModule.
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<TermsAndConditionsFragment> {
    }
  }
}
