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
import de.rendavia.ui.receipt.SendReceiptFragment;
import de.rendavia.ui.receipt.SendReceiptViewModel;
import de.rendavia.ui.di.share.viewmodel.ViewModelKey;

/**
 * A module for the {@link SendReceiptFragment} class.
 */
@Module
public interface SendReceiptModule {
    /**
     * A module for the inner mechanics of the {@link SendReceiptFragment}.
     */
    @Module
    public interface InnerModule {
        /**
         * Provides the fragment for use inside the components.
         *
         * @param fragment The instance of the send receipt fragment.
         * @return Returns an instance of the received fragment.
         */
        @Binds
        Fragment fragment(SendReceiptFragment fragment);

        /**
         * Provides the {@link SendReceiptViewModel} inside the components.
         *
         * @param viewModel The instance of the {@link SendReceiptViewModel}.
         * @return Returns an instance of the received {@link SendReceiptViewModel}.
         */
        @Binds
        @IntoMap
        @ViewModelKey(SendReceiptViewModel.class)
        ViewModel sendReceiptViewModel(SendReceiptViewModel viewModel);
    }

    /**
     * Provides the {@link SendReceiptFragment} for the injection.
     *
     * @return An instance of the {@link SendReceiptFragment}.
     */
    @ContributesAndroidInjector(
            modules = {
                    InnerModule.class,
                    FragmentModule.class,
                    OrderReceiptApiModule.class,
                    ExceptionUiHandlerModule.class
            }
    )
    SendReceiptFragment fragment();
}
