/*
 * Contributes the "creditcard_config" action provider, tagged "payment" and "creditcard_config".
 * It includes CreditCardConfigModule, so installing this module also brings in the screen's
 * bindings.
 */
package de.rendavia.ui.di.creditcardconfig;

import androidx.fragment.app.Fragment;

import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoSet;

import de.rendavia.ui.creditcardconfig.CreditCardConfigFragment;
import de.rendavia.ui.share.action.ActionProvider;
import de.rendavia.ui.share.action.provider.SimpleFragmentActionProvider;

@Module(includes = CreditCardConfigModule.class)
public abstract class CreditCardConfigActionModule {

    @Provides
    @IntoSet
    static ActionProvider bindAction() {
        return new SimpleFragmentActionProvider("creditcard_config") {
            @Override
            protected Fragment createFragment() {
                return new CreditCardConfigFragment();
            }
        }
                .tag("payment", "creditcard_config");
    }
}
