/*
 * Backs a RecyclerView of favorite cart products and shows a single hint row when the list is
 * empty. Each row is built from a ProductManager lookup and ProductFormatter text. Rows report
 * clicks, long clicks, context menu actions and drag-handle touches to a Listener. The selection
 * is a set of UUIDs shared by all holders; saveState and restoreState carry it across recreation,
 * and it is pruned whenever the list changes. Deletes and moves are applied locally first through
 * the prepare methods, and setFavorites then reconciles the lists pushed in from outside.
 */
package de.rendavia.ui.favorite;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.rendavia.common.SafeUtils;
import de.rendavia.core.di.scope.InFragment;
import de.rendavia.core.model.cart.CartProduct;
import de.rendavia.core.model.form.MapFormValues;
import de.rendavia.core.model.product.Product;
import de.rendavia.core.model.product.ProductArticle;
import de.rendavia.core.product.ProductManager;
import de.rendavia.ems.ui.R;
import de.rendavia.ui.cart.ProductFormatter;
import de.rendavia.ui.share.utils.EmsThemeUtils;
import de.rendavia.ui.share.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

public class FavoriteProductsAdapter extends RecyclerView.Adapter<FavoriteProductsAdapter.Holder> {

    /**
     * Bundle key for the selected UUIDs, prefixed with the class name so it cannot clash with
     * other entries in the same state bundle.
     */
    private static final String SAVE_SELECTION = FavoriteProductsAdapter.class.getName() + ".SELECTION";

    private static final int TYPE_FAVORITE = 0;
    private static final int TYPE_EMPTY = 1;

    private final Context mContext;
    private final ProductManager mProductManager;
    private final ProductFormatter mProductFormatter;
    private final LayoutInflater mInflater;
    /**
     * Starts empty, so getItemCount reports the single hint row before the first setFavorites;
     * every update replaces the list as a whole rather than editing it in place.
     */
    private List<CartProduct> mFavorites = Collections.emptyList();
    private Listener mListener;
    /**
     * UUIDs of the checked favorites; a non-empty set means multi-selection is active and every
     * row shows its checkbox.
     */
    private Set<String> mSelectedUuids = new HashSet<>();
    /**
     * Number of local moves whose list from outside has not yet been matched; see setFavorites.
     */
    private int moveCounter = 0;

    @Inject
    FavoriteProductsAdapter(@InFragment Context context, ProductManager productManager, ProductFormatter productFormatter) {
        mContext = context;
        mProductManager = productManager;
        mProductFormatter = productFormatter;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on emptiness, not on the position, because an empty list has
        // exactly one row, the hint at position 0.
        return mFavorites.isEmpty() ? TYPE_EMPTY : TYPE_FAVORITE;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_FAVORITE:
                final View view = mInflater.inflate(R.layout.ems_row_favorite_product_edit, parent, false);
                return new FavoriteHolder(view);
            case TYPE_EMPTY:
                final View emptyView = mInflater.inflate(R.layout.ems_eos_orderlist_favorite_empty_hint, parent, false);
                return new EmptyHolder(emptyView);
            default:
                // Only the two types returned by getItemViewType can reach here.
                throw new IllegalArgumentException();
        }
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // a single empty hint row is shown when there are no favorites
        return mFavorites.isEmpty() ? 1 : mFavorites.size();
    }

    void saveState(Bundle outState) {
        // The set is copied into an ArrayList because that is the form in which a Bundle stores
        // string lists.
        outState.putStringArrayList(SAVE_SELECTION, new ArrayList<>(mSelectedUuids));
    }

    void restoreState(Bundle savedState) {
        // When the key is missing, the current selection is kept. No listener is notified here;
        // the fragment reopens its action mode in onStart instead.
        final ArrayList<String> selectedUuids = savedState.getStringArrayList(SAVE_SELECTION);
        if (selectedUuids != null) {
            mSelectedUuids = new HashSet<>(selectedUuids);
        }
    }

    void setFavorites(List<CartProduct> favorites) {
        // Lists that arrive while local moves are pending are skipped. Example: two quick drags
        // raise moveCounter to 2. The first incoming list lowers it to 1 and, unless it already
        // matches the local order, is ignored. The second lowers it to 0 and is applied only if it
        // differs. An incoming list equal to the local one resets the counter at once.
        if (moveCounter > 0) {
            moveCounter--;
            if (favorites.equals(this.mFavorites)) {
                moveCounter = 0;
            }
            if (moveCounter > 0) return;
        }

        // Equal lists cause no rebind, so a list that merely repeats a local delete or move does
        // not trigger a full refresh. The selection is pruned before notifying, so rows bind
        // against the updated set.
        if (!favorites.equals(this.mFavorites)) {
            mFavorites = favorites;
            checkForRemovedSelectedItems();
            notifyDataSetChanged();
        }
    }

    void setListener(Listener listener) {
        this.mListener = listener;
    }

    /* package */ CartProduct getItem(int position) {
        // The position must index the favorites list; on the empty hint row there is no item and
        // get throws.
        return mFavorites.get(position);
    }

    /* package */ boolean hasSelection() {
        return !mSelectedUuids.isEmpty();
    }

    /* package */ List<CartProduct> getSelectedFavoritesAndRemove() {
        // we must remove these items from our list
        final List<CartProduct> selectedItems = new ArrayList<>();
        final List<CartProduct> favorites = new ArrayList<>();

        // One pass splits the list into selected items and kept ones, preserving order in both.
        for (int i = 0; i < mFavorites.size(); i++) {
            final CartProduct favorite = mFavorites.get(i);
            if (mSelectedUuids.contains(favorite.getUuid())) {
                selectedItems.add(favorite);
                // The removed row's current adapter position equals the number of rows kept so
                // far. Example: with [A,B,C] and A and C selected, A is reported at 0 and C at 1,
                // because C sits at index 1 once A is gone.
                notifyItemRemoved(favorites.size());
            } else {
                favorites.add(favorite);
            }
        }
        mFavorites = favorites;
        // The selection is reset to a new empty set, so the listener is told that multi-selection
        // ended.
        mSelectedUuids = new HashSet<>();
        if (mSelectedUuids.size() == 0) {
            mListener.onFavoriteSelectionEnd();
        }
        return selectedItems;
    }

    /**
     * Removes {@link CartProduct} from list. List will be refreshed automatically,
     * after product was deleted. See {@link #setFavorites(List)} for further explanation.
     *
     * @param position Position of {@link CartProduct} in list
     */
    /* package */ void prepareFavoriteRemove(int position) {
        // Works on a copy, so the list previously passed to setFavorites is never modified. The
        // selection is pruned afterwards in case the removed row was selected, which may end
        // multi-selection.
        final List<CartProduct> favorites = new ArrayList<>(mFavorites);
        favorites.remove(position);
        mFavorites = favorites;
        notifyItemRemoved(position);
        checkForRemovedSelectedItems();
    }

    /**
     * Moves {@link CartProduct} in list. List will be refreshed automatically,
     * after product was moved. See {@link #setFavorites(List)} for further explanation.
     *
     * @param from Position of {@link CartProduct} to move
     * @param to   Destination position where {@link CartProduct} will be moved
     */
    /* package */ void prepareFavoriteMove(int from, int to) {
        final List<CartProduct> favorites = new ArrayList<>(mFavorites);
        // Example: moving from 0 to 2 on [A,B,C] first removes A, giving [B,C], then inserts it at
        // 2, giving [B,C,A].
        favorites.add(to, favorites.remove(from));
        mFavorites = favorites;
        notifyItemMoved(from, to);
        // Counts the move so that setFavorites can skip the list that merely repeats it.
        moveCounter++;
    }

    /* package */ void toggleSelection(RecyclerView.ViewHolder holder, CartProduct favorite) {
        // Set.add returns false when the UUID is already present, so this one call toggles: a new
        // UUID counts as checked, otherwise it is removed.
        boolean checked = mSelectedUuids.add(favorite.getUuid());
        if (!checked) {
            mSelectedUuids.remove(favorite.getUuid());
        }
        // Only this holder's checkbox is set directly. The resulting onCheckedChanged finds the
        // set already updated, so it notifies nothing and only updates the row background.
        if (holder instanceof FavoriteHolder) {
            ((FavoriteHolder) holder).mCheckBox.setChecked(checked);
        }

        // A size of one fires the start callback, including when the selection drops from two to
        // one; the fragment ignores a start while its action mode is open.
        if (mSelectedUuids.size() == 1) {
            mListener.onFavoriteSelectionStart();
        } else if (mSelectedUuids.size() == 0) {
            mListener.onFavoriteSelectionEnd();
        }
    }

    /**
     * Checks if selected favorites are still in the update list. Not available favorites are removed
     * from the selection set.
     */
    private void checkForRemovedSelectedItems() {
        // Keeps only the selected UUIDs that are still present in the current list.
        HashSet<String> newSelection = new HashSet<>();
        for (CartProduct favorite : mFavorites) {
            if (mSelectedUuids.contains(favorite.getUuid())) {
                newSelection.add(favorite.getUuid());
            }
        }

        // Comparing sizes is enough, because the new set is always a subset of the old one.
        boolean selectionChanged = mSelectedUuids.size() != newSelection.size();
        mSelectedUuids = newSelection;

        // The end is reported only when this pruning emptied a previously non-empty selection.
        if (selectionChanged && mSelectedUuids.size() == 0) {
            mListener.onFavoriteSelectionEnd();
        }
    }

    /* package */ void refreshVisibleItems(RecyclerView recyclerView) {
        // Only attached child views are visited; detached rows pick up the state when they are
        // bound or reattached.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            final View child = recyclerView.getChildAt(i);
            final RecyclerView.ViewHolder holder = recyclerView.findContainingViewHolder(child);
            if (holder instanceof Holder) {
                ((Holder) holder).refresh();
            }
        }
    }

    /* package */ void clearSelection() {
        // Only a non-empty selection triggers onFavoriteSelectionEnd.
        if (!mSelectedUuids.isEmpty()) {
            mSelectedUuids.clear();
            mListener.onFavoriteSelectionEnd();
        }
    }

    /**
     * Common base so that onBindViewHolder and refreshVisibleItems can call bind and refresh
     * without checking the row type.
     */
    abstract class Holder extends RecyclerView.ViewHolder {

        public Holder(View itemView) {
            super(itemView);
        }

        abstract void bind(int position);

        void refresh() {
        }// do nothing, override if needed
    }

    /**
     * Hint row with a static layout, so bind has nothing to set.
     */
    class EmptyHolder extends Holder {

        EmptyHolder(View itemView) {
            super(itemView);
        }

        @Override
        void bind(int position) {

        }
    }

    class FavoriteHolder extends Holder implements MenuItem.OnMenuItemClickListener, View.OnAttachStateChangeListener, View.OnClickListener, View.OnCreateContextMenuListener, CompoundButton.OnCheckedChangeListener {
        final CompoundButton mCheckBox;
        final TextView mContentText;
        final View mContextButton;
        /**
         * Favorite bound to this row; it is null until the first bind, which is why the click
         * handlers check it.
         */
        CartProduct mFavorite;
        /**
         * True while bindFavorite sets the checkbox, so onCheckedChanged ignores changes made by
         * binding rather than by the user.
         */
        boolean mIsUpdating = false;

        FavoriteHolder(View itemView) {
            super(itemView);
            itemView.setTag("divider");
            mCheckBox = itemView.findViewById(R.id.checkBox);
            mContentText = itemView.findViewById(R.id.contentText);
            mContextButton = itemView.findViewById(R.id.contextMenuButton);
            final View dragHandle = itemView.findViewById(R.id.dragHandle);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(v -> {
                // Ignores long clicks on rows that are no longer bound to an adapter position.
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    return mListener.onFavoriteLongClick(this, mFavorite);
                }
                return false;
            });
            itemView.addOnAttachStateChangeListener(this);
            mCheckBox.setVisibility(View.VISIBLE);
            mCheckBox.setOnCheckedChangeListener(this);
            mContextButton.setOnClickListener(this);
            mContextButton.setOnCreateContextMenuListener(this);
            // Consumes every touch on the handle and asks the listener to start a drag, since the
            // fragment disables long-press dragging.
            dragHandle.setOnTouchListener((v, event) -> {
                mListener.onFavoriteDragHandleTouch(this);
                return true;
            });
        }

        @Override
        void bind(int position) {
            mFavorite = getItem(position);
            bindFavorite();
        }

        @Override
        void refresh() {
            bindFavorite();
        }

        private void bindFavorite() {
            // Set before any checkbox change in this method and cleared only at its end.
            mIsUpdating = true;
            final boolean isSelected = mSelectedUuids.contains(mFavorite.getUuid());

            // The article number resolves to an article, and the article's product id resolves to
            // a product; either lookup may yield null.
            final ProductArticle article = mProductManager.getArticleByNumber(mFavorite.getArticleNumber());
            Product product = null;
            if (article != null) {
                product = mProductManager.getProductById(article.getProductId());
            }

            final SpannableStringBuilder text = new SpannableStringBuilder();

            // The product name stays empty when the article or the product cannot be resolved.
            final String productName = product == null ? "" : product.getDisplayName();
            text.append(SafeUtils.safe(mFavorite.getTitle(), productName));
            text.append("\n");

            // The length after the title line marks where the subtext starts; the span from here
            // to the end styles the overview text or the unknown-product text.
            final int mainTextSize = text.length();

            if (product != null) {
                text.append(mProductFormatter.formatProductOverview(product, new MapFormValues(mFavorite.getValues())));
            } else {
                text.append(mContext.getText(R.string.ems_eos_favorite_unknown_product));
            }

            // set selected state to row (background color)
            itemView.setSelected(isSelected);
            // set selected state to checkbox (visual check indication)
            mCheckBox.setChecked(isSelected);
            // The checkbox is visible only while any row is selected, so it appears and disappears
            // together with multi-selection.
            mCheckBox.setVisibility(FavoriteProductsAdapter.this.hasSelection() ? View.VISIBLE : View.GONE);

            EmsThemeUtils.setSubTextAppearanceSpan(text, mContext, mainTextSize, text.length());

            mContentText.setText(text);
            mIsUpdating = false;
        }

        @Override
        public void onClick(View v) {
            // The context button shares this click listener; it opens its menu instead of
            // reporting a row click.
            if (v == mContextButton) {
                ViewUtils.showContextMenu(mContextButton);
                return;
            }
            if (mFavorite != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                mListener.onFavoriteClick(this, mFavorite);
            }
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            // Inflated on each opening; both items route back to onMenuItemClick on this holder.
            final MenuInflater inflater = new MenuInflater(mContext);
            inflater.inflate(R.menu.ems_eos_favorite_product_row, menu);
            menu.findItem(R.id.delete).setOnMenuItemClickListener(this);
            menu.findItem(R.id.rename).setOnMenuItemClickListener(this);
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // The position is read at click time and passed to onFavoriteDelete, where the
            // fragment uses it to remove the row locally.
            final int pos = getAdapterPosition();
            if (mFavorite == null || pos == RecyclerView.NO_POSITION) {
                return false;
            }
            if (item.getItemId() == R.id.rename) {
                mListener.onFavoriteRenameClick(mFavorite);
                return true;
            }
            if (item.getItemId() == R.id.delete) {
                mListener.onFavoriteDelete(mFavorite, pos);
                return true;
            }
            return false;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Ignores changes made while binding.
            if (mIsUpdating) {
                return;
            }
            if (isChecked) {
                // Start fires only when this add created the first entry, and end fires only when
                // this remove emptied the set; repeated adds or removes notify nothing.
                if (mSelectedUuids.add(mFavorite.getUuid()) && mSelectedUuids.size() == 1) {
                    mListener.onFavoriteSelectionStart();
                }
            } else if (mSelectedUuids.remove(mFavorite.getUuid()) && mSelectedUuids.size() == 0) {
                mListener.onFavoriteSelectionEnd();
            }
            // The row background follows the checkbox.
            itemView.setSelected(isChecked);
        }

        @Override
        public void onViewAttachedToWindow(View v) {
            // Rebinds when the row returns to the window, because the selection may have changed
            // while it was detached.
            refresh();
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
        }
    }

    /**
     * Callbacks implemented by the host. onFavoriteSelectionStart and onFavoriteSelectionEnd
     * follow the selection set becoming non-empty and becoming empty.
     */
    public interface Listener {

        void onFavoriteClick(RecyclerView.ViewHolder viewHolder, CartProduct favorite);

        void onFavoriteDelete(CartProduct item, int pos);

        void onFavoriteRenameClick(CartProduct item);

        void onFavoriteDragHandleTouch(RecyclerView.ViewHolder viewHolder);

        boolean onFavoriteLongClick(RecyclerView.ViewHolder viewHolder, CartProduct favorite);

        void onFavoriteSelectionStart();

        void onFavoriteSelectionEnd();
    }
}
