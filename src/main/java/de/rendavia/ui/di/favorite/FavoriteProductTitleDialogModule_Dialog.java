/*
 * Registers an injector for FavoriteProductTitleDialog: its subcomponent builder is bound into the
 * injector-factory map under the dialog's class key. Both DashboardModule and
 * FavoriteProductsModule include the declaring module, so both screens can show the dialog.
 */
package de.rendavia.ui.di.favorite;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import de.rendavia.ui.favorite.FavoriteProductTitleDialog;

@Module(subcomponents = FavoriteProductTitleDialogModule_Dialog.FavoriteProductTitleDialogSubcomponent.class)
public abstract class FavoriteProductTitleDialogModule_Dialog {
    private FavoriteProductTitleDialogModule_Dialog() {
    }

    @Binds
    @IntoMap
    @ClassKey(FavoriteProductTitleDialog.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(FavoriteProductTitleDialogSubcomponent.Builder builder);

    /**
     * This subcomponent installs no modules, so the dialog only receives bindings inherited from
     * the parent component.
     */
    @Subcomponent
    public interface FavoriteProductTitleDialogSubcomponent extends AndroidInjector<FavoriteProductTitleDialog> {
        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<FavoriteProductTitleDialog> {
        }
    }
}
