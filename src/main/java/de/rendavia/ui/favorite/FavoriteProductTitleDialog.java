/*
 * Shows a dialog with a text field for naming a favorite product, then saves the result.
 * showInFragment builds the dialog through create, which packs the product and the rename flag
 * into its arguments, and onCreate reads them back. onCreateDialog fills the field from saved
 * state or from the product's title. On confirm, the product with the typed title is renamed or
 * inserted in the repository, then passed to the parent fragment if that fragment implements
 * ResultReceiver. onSaveInstanceState keeps the typed text across recreation.
 */
package de.rendavia.ui.favorite;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import de.rendavia.core.favorite.FavoriteProductRepository;
import de.rendavia.core.model.cart.CartProduct;
import de.rendavia.ems.ui.R;
import de.rendavia.ui.share.base.BaseDialogFragment;
import de.rendavia.ui.share.dialog.ThemeDialog;

import javax.inject.Inject;

public class FavoriteProductTitleDialog extends BaseDialogFragment {

    public static final String EXTRA_FAVORITE = FavoriteProductTitleDialog.class.getName() + ".FAVORITE";
    public static final String EXTRA_RENAME = FavoriteProductTitleDialog.class.getName() + ".RENAME";
    /**
     * Bundle key under which onSaveInstanceState stores the current input text for onCreateDialog
     * to restore.
     */
    private static final String SAVE_INPUT_TEXT = FavoriteProductTitleDialog.class.getName() + "inputText";

    @Inject
    FavoriteProductRepository favoriteProductRepository;

    private ThemeDialog mDialog;
    private CartProduct mFavorite;
    private boolean isRename;

    public static void showInFragment(Fragment fragment, CartProduct product, boolean isRename) {
        FavoriteProductTitleDialog dialog = FavoriteProductTitleDialog.create(product, isRename);
        // Uses the child fragment manager so that getParentFragment inside the dialog returns this
        // fragment, which lets the ResultReceiver callback reach it.
        dialog.show(fragment.getChildFragmentManager(), null);
    }

    static FavoriteProductTitleDialog create(CartProduct product, boolean isRename) {
        FavoriteProductTitleDialog fragment = new FavoriteProductTitleDialog();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_FAVORITE, product);
        args.putBoolean(EXTRA_RENAME, isRename);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mFavorite stays null and isRename stays false, so the dialog opens in
        // create mode.
        if (getArguments() != null) {
            mFavorite = getArguments().getParcelable(EXTRA_FAVORITE);
            isRename = getArguments().getBoolean(EXTRA_RENAME);
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Saved text takes precedence over the product title, so typed text survives recreation.
        // For example, a title "Day pass" edited to "Day" comes back as "Day".
        String inputText = savedInstanceState != null ? savedInstanceState.getString(SAVE_INPUT_TEXT) : null;
        if (inputText == null && mFavorite != null) {
            inputText = mFavorite.getTitle();
        }

        // The rename flag picks both the heading and the confirm label, while the message and hint
        // are the same in both modes.
        int title = isRename ?
                R.string.ems_eos_favorite_rename_title :
                R.string.ems_eos_favorite_create_title;

        int btnTitle = isRename ?
                R.string.ems_eos_favorite_change_title_option :
                R.string.ems_btn_add;

        mDialog = new ThemeDialog.Builder(requireContext())
                .setShowInputField(true)
                .setTitle(title)
                .setMessage(R.string.ems_eos_favorite_create_enter_title_message)
                .setInputText(inputText)
                .setInputHint(R.string.ems_eos_favorite_create_enter_hint_message)
                .setPositiveButton(btnTitle, (d, which) -> {
                    ThemeDialog dialog = (ThemeDialog) d;
                    // Builds the product to save from the stored product and the field's current
                    // text.
                    CartProduct favorite = mFavorite.withTitle(dialog.getInputText().toString());

                    if (isRename) {
                        favoriteProductRepository.renameFavorite(favorite);
                    } else {
                        favoriteProductRepository.insertFavorite(favorite);
                    }

                    // instanceof is false for a null parent, so a dialog without a parent fragment
                    // skips the callback.
                    if (getParentFragment() instanceof ResultReceiver) {
                        ((ResultReceiver) getParentFragment()).onFavoriteSaved(favorite);
                    }
                })
                .setNegativeButton(R.string.ems_btn_cancel, null)
                .create();

        return mDialog;
    }


    @Override
    public void onDestroy() {
        // Drops the dialog reference so that the dialog is not held past this fragment's lifetime.
        mDialog = null;
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // provide text to restore
        if (mDialog != null) {
            outState.putString(SAVE_INPUT_TEXT, mDialog.getInputText().toString());
        }
    }

    public interface ResultReceiver {
        void onFavoriteSaved(CartProduct favorite);
    }
}
