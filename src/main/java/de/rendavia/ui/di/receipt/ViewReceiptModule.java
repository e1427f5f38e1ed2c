package de.rendavia.ui.di.receipt;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.android.ContributesAndroidInjector;
import dagger.multibindings.IntoMap;

import de.rendavia.core.di.order.OrderReceiptApiModule;
import de.rendavia.ui.di.errors.ExceptionUiHandlerModule;
import de.rendavia.ui.di.share.FragmentModule;
import de.rendavia.ui.receipt.ViewReceiptFragment;
import de.rendavia.ui.receipt.ViewReceiptViewModel;
import de.rendavia.ui.di.share.viewmodel.ViewModelKey;

/**
 * A module for the {@link ViewReceiptFragment} class.
 */
@Module
public interface ViewReceiptModule {
    /**
     * A module for the inner mechanics of the {@link ViewReceiptFragment}.
     */
    @Module
    interface InnerModule {
        /**
         * Provides the fragment for use inside the components.
         *
         * @param fragment The instance of the view receipt fragment.
         * @return Returns an instance of the received fragment.
         */
        @Binds
        Fragment fragment(ViewReceiptFragment fragment);

        /**
         * Provides the {@link ViewReceiptViewModel} inside the components.
         *
         * @param viewModel The instance of the {@link ViewReceiptViewModel}.
         * @return Returns an instance of the received {@link ViewReceiptViewModel}.
         */
        @Binds
        @IntoMap
        @ViewModelKey(ViewReceiptViewModel.class)
        ViewModel viewReceiptViewModel(ViewReceiptViewModel viewModel);
    }

    /**
     * Provides the {@link ViewReceiptFragment} for the injection.
     *
     * @return An instance of the {@link ViewReceiptFragment}.
     */
    @ContributesAndroidInjector(
            modules = {
                    InnerModule.class,
                    FragmentModule.class,
                    OrderReceiptApiModule.class,
                    ExceptionUiHandlerModule.class
            }
    )
    ViewReceiptFragment fragment();
}
