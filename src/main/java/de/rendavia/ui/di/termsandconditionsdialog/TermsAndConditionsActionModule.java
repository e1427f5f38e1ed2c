/*
 * Contributes an ActionProvider keyed "confirm_terms_and_conditions" to the ActionProvider set,
 * and includes TermsAndConditionsModule.
 */
package de.rendavia.ui.di.termsandconditionsdialog;

import androidx.fragment.app.DialogFragment;

import dagger.Provides;
import dagger.multibindings.IntoSet;

import de.rendavia.ui.share.action.ActionProvider;
import de.rendavia.ui.share.action.provider.DialogFragmentActionProvider;
import de.rendavia.ui.termsandconditions.TermsAndConditionsFragment;

@dagger.Module(
        includes = {
                TermsAndConditionsModule.class,
        }
)
public class TermsAndConditionsActionModule {

    // Actions

    @Provides
    @IntoSet
    static ActionProvider action() {
        // A new provider is made per call. Its createFragment returns a fresh
        // TermsAndConditionsFragment each time, typed as a DialogFragment rather than a plain
        // Fragment.
        return new DialogFragmentActionProvider("confirm_terms_and_conditions") {
            @Override
            protected DialogFragment createFragment() {
                return new TermsAndConditionsFragment();
            }
        };
    }
}
