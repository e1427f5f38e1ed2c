/*
 * Renders a design-time preview of FavoritesList inside a Surface, with three hard-coded favorites
 * and empty lambdas for both callbacks, so the list layout can be checked without a view model.
 */
package de.elnovel.mobitick.ui.screens.home.components.favorites

import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import de.elnovel.mobitick.model.Favorite

@Preview
@Composable
private fun FavoritesListPreview() {
    Surface {
        // The samples cover a very long name that may need to wrap or be cut, and two entries with
        // the same name but different ids.
        FavoritesList(
            listOf(
                Favorite(1L, "Anschlussticket mit sehr langem Namen und blablabla", "anschlussticket"),
                Favorite(2L, "Kurzstrecke", "kurzstrecke"),
                Favorite(3L, "Kurzstrecke", "kurzstrecke"),
            ),
            {},
            {},
        )
    }
}
