/*
 * Contributes an ActionProvider named "purchase_finished" to the set of action providers and
 * resolves the PurchaseFinishAction lazily.
 */
package de.rendavia.ui.di.productconfig;

import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoSet;

import de.rendavia.ui.share.action.Action;
import de.rendavia.ui.share.action.ActionProvider;
import de.rendavia.ui.share.action.provider.SimpleActionProvider;
import de.rendavia.ui.share.orderprocess.PurchaseFinishAction;

import javax.inject.Provider;

@Module
public abstract class PurchaseFinishActionModule {
    @Provides
    @IntoSet
    static ActionProvider provideAction(final Provider<PurchaseFinishAction> provider) {
        return new SimpleActionProvider("purchase_finished") {
            @Override
            public Action get() {
                return provider.get();
            }
        };
    }
}
