/*
 * Shows a dialog when the user lacks tokens and offers to buy a token package. onCreate reads the
 * needed token count from the arguments, asks the view model for a matching package article, and
 * observes its token count and price. A change to either value rebuilds the dialog text.
 * Confirming adds the package to the cart and returns RESULT_OK.
 */
package de.rendavia.ui.token;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import de.rendavia.common.FormatUtils;
import de.rendavia.core.model.data.Resource;
import de.rendavia.ems.ui.R;
import de.rendavia.ui.share.action.ActionKeys;
import de.rendavia.ui.share.base.BaseDialogFragment;
import de.rendavia.ui.share.container.EmsFragmentUtils;
import de.rendavia.ui.share.dialog.ThemeDialog;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Objects;

import javax.inject.Inject;

public class TokenErrorFragment extends BaseDialogFragment {

    /**
     * Must be injected before onCreate runs, because it is used there to obtain the view model.
     */
    @Inject
    ViewModelProvider.Factory mViewModelFactory;

    private int mTokens;
    private TokenErrorViewModel mTokenViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, or without that key, mTokens stays 0.
            mTokens = getArguments().getInt(ActionKeys.Extra.TOKENS);
        }

        mTokenViewModel = ViewModelProviders.of(this, mViewModelFactory).get(TokenErrorViewModel.class);
        // The search runs before observing, so the observers start with its result, or with the
        // loading values if nothing was found.
        mTokenViewModel.findProductArticle(mTokens);
        mTokenViewModel.getTokenCount().observe(this, tokenCount -> updateText());
        mTokenViewModel.getPrice().observe(this, price -> updateText());
    }

    private void updateText() {
        Resource<Integer> tokenCount = Objects.requireNonNull(mTokenViewModel.getTokenCount().getValue());
        Resource<BigDecimal> price = Objects.requireNonNull(mTokenViewModel.getPrice().getValue());
        // A price and a token count are both needed. Until both carry a value, the error text with
        // a single OK button is shown.
        if (price.getValue() != null && tokenCount.getValue() != null) {
            // The price is always formatted as euros and shown next to the package's token count.
            String formattedPrice = FormatUtils.formatPrice(requireContext(), price.getValue(), Currency.getInstance("EUR"));
            String tokens = tokenCount.getValue().toString();
            getDialog().setMessage(getString(R.string.ems_eos_product_not_enough_tokens_message, tokens, formattedPrice));
            getDialog().setPositiveButton(getText(R.string.ems_eos_product_not_enough_tokens_positive), (d, i) -> confirmBuyTokenPackage());
            getDialog().setNegativeButton(getText(R.string.ems_eos_product_not_enough_tokens_negative), null);
        } else {
            getDialog().setMessage(getString(R.string.ems_eos_product_not_enough_tokens_message_error));
            getDialog().setPositiveButton(getString(R.string.ems_btn_ok), null);
            getDialog().setNegativeButton(null, null);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Starts with the error text, which updateText replaces once the observers fire.
        return new ThemeDialog.Builder(getContext())
                .setTitle(R.string.ems_eos_product_not_enough_tokens_title)
                .setMessage(R.string.ems_eos_product_not_enough_tokens_message_error)
                .create();
    }

    private void confirmBuyTokenPackage() {
        mTokenViewModel.addToCart();
        // The cart update is requested before the result is returned to the caller.
        EmsFragmentUtils.returnResult(TokenErrorFragment.this, Activity.RESULT_OK, null);
    }

    @Override
    public ThemeDialog getDialog() {
        return (ThemeDialog) super.getDialog();
    }
}
