/*
 * A custom layout that inflates its binding into itself and sends clicks on the action button to
 * onEditClicked. Each showFavorites call sets up a horizontal list with a new adapter for the
 * given favorites. Both callbacks default to no-ops and can be reassigned.
 */
package de.elnovel.mobitick.view.home

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager

import de.elnovel.mobitick.R
import de.elnovel.mobitick.databinding.FavoriteListViewBinding
import de.elnovel.mobitick.model.Favorite

class FavoriteListView(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {

    var onFavoriteClicked: (Favorite) -> Unit = {}
    var onEditClicked: () -> Unit = {}

    /**
     * While the constructor runs, the view has no parent, so rootView is this view itself, and
     * attaching with true adds the inflated content into it.
     */
    private val binding: FavoriteListViewBinding =
        FavoriteListViewBinding.inflate(
            LayoutInflater.from(context),
            rootView as ViewGroup,
            true
        )

    init {
        // The lambda reads onEditClicked at click time, so reassigning it later still takes
        // effect.
        binding.action.setOnClickListener { onEditClicked() }
    }

    fun showFavorites(favorites: List<Favorite>) {
        binding.favoritesListView.apply {
            setHasFixedSize(true)
            layoutManager =
                LinearLayoutManager(this@FavoriteListView.context, LinearLayoutManager.HORIZONTAL, false)
            // onFavoriteClicked is captured here, so a handler assigned later only applies after
            // the next showFavorites.
            adapter = FavoriteListAdapter(
                favorites = favorites,
                onClickAction = onFavoriteClicked
            )
        }
    }
}
