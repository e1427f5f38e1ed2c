/*
 * Binds OrderProcessUiManagerImpl as the OrderProcessUiManager and includes
 * TermsAndConditionsModule, so any component installing this module also receives the
 * terms-and-conditions bindings.
 */
package de.rendavia.ui.di.share.orderprocess;

import dagger.Binds;

import de.rendavia.ui.di.termsandconditionsdialog.TermsAndConditionsModule;
import de.rendavia.ui.share.orderprocess.OrderProcessUiManager;
import de.rendavia.ui.share.orderprocess.OrderProcessUiManagerImpl;

@dagger.Module(includes = TermsAndConditionsModule.class)
public abstract class OrderProcessUiManagerModule {

    @Binds
    abstract OrderProcessUiManager manager(OrderProcessUiManagerImpl image);

}
