/*
 * Shows the favorites list and turns row gestures into adapter changes and presenter calls. Taps
 * open a favorite or toggle its selection, swipes and the context menu delete, the drag handle
 * reorders, and a long click starts multi-selection. Deletes and moves update the adapter first
 * and are then passed to the presenter; its later showList call goes through the adapter's
 * reconciliation in setFavorites. A support action mode mirrors the adapter's selection. It opens
 * on selection start and closes on selection end. onStop finishes it, and onStart reopens it if a
 * selection survived.
 */
package de.rendavia.ui.favorite;

import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import de.rendavia.core.model.cart.CartProduct;
import de.rendavia.ems.ui.R;
import de.rendavia.ui.share.base.BaseFragment;
import de.rendavia.ui.share.widget.recycler.EosDividerItemDecoration;

import java.util.List;

import javax.inject.Inject;

/**
 * Fragment for displaying all available favorites. User can rename favorites, long-click to create
 * a multi-selection, use the drag-handle to move items and swipe to delete.
 */
public class FavoriteProductsFragment extends BaseFragment implements FavoriteProductsAdapter.Listener, FavoriteProductsContract.View {

    @Inject
    FavoriteProductsContract.Presenter mPresenter;
    @Inject
    FavoriteProductsAdapter mAdapter;

    /**
     * Non-null while the multi-selection action mode is shown; onFavoriteClick uses it to choose
     * between opening and toggling.
     */
    private ActionMode mContextActionMode;
    private RecyclerView mRecyclerView;
    /**
     * Created per view and detached in onDestroyView.
     */
    private ItemTouchHelper mItemTouchHelper;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getText(R.string.ems_eos_favorites_title));
        mAdapter.setListener(this);
        if (savedInstanceState != null) {
            // Restored before any view exists, so that onStart can reopen the action mode for a
            // surviving selection.
            mAdapter.restoreState(savedInstanceState);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ems_fragment_favorite_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.recyclerview);

        mRecyclerView.addItemDecoration(new EosDividerItemDecoration(view.getContext()));
        mRecyclerView.setAdapter(mAdapter);

        mItemTouchHelper = new ItemTouchHelper(createTouchHelperCallback());
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);

        // The presenter receives the view only after the adapter and the touch helper are wired
        // up, and loses it again in onDestroyView.
        mPresenter.setView(this);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        mAdapter.saveState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // For example, after recreation with a restored selection, the action mode comes back.
        if (mAdapter.hasSelection()) {
            startMultiSelection();
        }
    }

    @Override
    public void onStop() {
        // The fragment is no longer resumed here, so onDestroyActionMode keeps the selection, and
        // onStart can restore the mode later.
        if (mContextActionMode != null) {
            // finish the action mode when leaving the page
            mContextActionMode.finish();
            mContextActionMode = null;
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Releases the view-bound objects, undoing the setup in onViewCreated. The injected
        // adapter stays with the fragment, keeping its favorites and its selection.
        mPresenter.setView(null);
        mItemTouchHelper.attachToRecyclerView(null);
        mItemTouchHelper = null;
        mRecyclerView.setAdapter(null);
        mRecyclerView = null;
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.delete) {
            // Removes the selected rows from the adapter, which also ends the selection, and hands
            // them to the presenter for deletion.
            mPresenter.deleteMultipleFavorites(mAdapter.getSelectedFavoritesAndRemove());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showList(List<CartProduct> favoriteProducts) {
        mAdapter.setFavorites(favoriteProducts);
    }

    @Override
    public void onFavoriteClick(RecyclerView.ViewHolder viewHolder, CartProduct favorite) {
        if (mContextActionMode == null) {
            // context mode is not active
            mPresenter.onFavoriteClick(favorite);
        } else {
            // context mode is activated, add/remove selection
            mAdapter.toggleSelection(viewHolder, favorite);
        }
    }

    @Override
    public void onFavoriteDelete(CartProduct item, int position) {
        // The row is removed locally first so it disappears at once; the presenter's updated list
        // is later compared in setFavorites.
        mAdapter.prepareFavoriteRemove(position);
        mPresenter.deleteFavorite(item);
    }

    @Override
    public void onFavoriteRenameClick(CartProduct item) {
        FavoriteProductTitleDialog.showInFragment(this, item, true);
    }

    @Override
    public void onFavoriteDragHandleTouch(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public boolean onFavoriteLongClick(RecyclerView.ViewHolder viewHolder, CartProduct favorite) {
        // selection method of adapter will invoke favorite-selection Start/End when needed
        if (mAdapter.hasSelection()) {
            // multi-selection is already active, so long click on item will have no effect.
            return false;
        }
        // Adds the first item to the selection; the adapter then calls onFavoriteSelectionStart,
        // which opens the action mode.
        mAdapter.toggleSelection(viewHolder, favorite);
        return true;
    }

    @Override
    public void onFavoriteSelectionStart() {
        // Ignores repeated starts, such as the selection dropping from two to one.
        if (mContextActionMode == null) {
            // refresh visible items, due to the fact that the checkbox is now visible
            mAdapter.refreshVisibleItems(mRecyclerView);
            startMultiSelection();
        }
    }

    @Override
    public void onFavoriteSelectionEnd() {
        if (mContextActionMode != null) {
            // refresh visible items, due to the fact that the checkbox is now hidden
            mAdapter.refreshVisibleItems(mRecyclerView);
            mContextActionMode.finish();
            mContextActionMode = null;
        }
    }

    private void startMultiSelection() {
        // The hosting activity must be an AppCompatActivity; otherwise the cast throws.
        mContextActionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(createActionModeCallback());
    }

    private ItemTouchHelper.Callback createTouchHelperCallback() {
        // dragging elevation, so the user see the active drag item
        final int dragElevation = getContext().getResources().getDimensionPixelOffset(R.dimen.ems_eos_drag_elevation);

        // Rows can be dragged vertically and swiped away horizontally in either direction.
        return new ItemTouchHelper.SimpleCallback(
                ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                final int fromPosition = viewHolder.getAdapterPosition();
                final int toPosition = target.getAdapterPosition();
                if (fromPosition == RecyclerView.NO_POSITION || toPosition == RecyclerView.NO_POSITION) {
                    // should never happen
                    return false;
                } else {
                    // The item is read before the move, because the from position holds a
                    // different favorite afterwards.
                    final CartProduct item = mAdapter.getItem(fromPosition);
                    mAdapter.prepareFavoriteMove(fromPosition, toPosition);
                    mPresenter.moveFavorite(item, fromPosition, toPosition);
                    return true;
                }
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                final int position = viewHolder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    // should never happen
                    return;
                }
                // The item is read before the local removal, for the same reason as in onMove.
                final CartProduct item = mAdapter.getItem(position);
                mAdapter.prepareFavoriteRemove(position);
                mPresenter.deleteFavorite(item);
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // Does not call super; the translation is applied here directly, and elevation is
                // raised only while the row is actively dragged, on API 21 and above, where
                // setTranslationZ exists.
                final View itemView = viewHolder.itemView;
                // elevate active drag item
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isCurrentlyActive) {
                    itemView.setTranslationZ(dragElevation);
                }
                itemView.setTranslationX(dX);
                itemView.setTranslationY(dY);
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Resets every offset applied in onChildDraw, so that recycled rows start flat and
                // in place.
                super.clearView(recyclerView, viewHolder);
                final View itemView = viewHolder.itemView;
                // reset elevation, to get the normal elevation for non active items
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    itemView.setTranslationZ(0);
                }
                itemView.setTranslationX(0);
                itemView.setTranslationY(0);
            }

            @Override
            public boolean isLongPressDragEnabled() {
                // dragging is started via the drag handle
                return false;
            }
        };
    }

    private ActionMode.Callback createActionModeCallback() {
        return new ActionMode.Callback() {

            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                final MenuInflater inflater = new MenuInflater(getContext());
                inflater.inflate(R.menu.ems_eos_favorite_selection_actions, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                // Returning false reports that the menu needed no change.
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.delete) {
                    // getSelectedFavoritesAndRemove already clears the selection; finishing the
                    // mode then closes the bar.
                    mPresenter.deleteMultipleFavorites(mAdapter.getSelectedFavoritesAndRemove());
                    actionMode.finish();
                    return true;
                }
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode actionMode) {
                // When the user closes the mode while the fragment is resumed, the selection is
                // cleared. When onStop finishes it, the selection is kept for onStart.
                if (isResumed()) {
                    mAdapter.clearSelection();
                }
            }
        };
    }
}
