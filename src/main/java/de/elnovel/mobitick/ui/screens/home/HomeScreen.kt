/*
 * Builds the home screen as a pull-to-refresh box that overlays a spinner on a scrollable column
 * of sections. Each section takes its data from a ViewModel fetched with viewModel(), and the
 * StateFlows collected here decide which sections appear. The end-of-life flag cuts the screen
 * down to tickets plus the notice. A deprecation of type Error hides favorites, products and
 * marketing. A pull calls the home ViewModel's refresh with the current context, and the spinner
 * runs while either the home or tickets ViewModel reports loading.
 */
package de.elnovel.mobitick.ui.screens.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import de.elnovel.mobitick.R
import de.elnovel.mobitick.model.DeprecationType
import de.elnovel.mobitick.ui.MTTheme
import de.elnovel.mobitick.ui.components.NoInternet
import de.elnovel.mobitick.ui.components.dpText
import de.elnovel.mobitick.ui.screens.home.components.OutdatedOs
import de.elnovel.mobitick.ui.screens.home.components.announcement.Announcement
import de.elnovel.mobitick.ui.screens.home.components.announcement.AnnouncementViewModel
import de.elnovel.mobitick.ui.screens.home.components.announcement.FahrinfoEndOfLife
import de.elnovel.mobitick.ui.screens.home.components.deprecation.Deprecation
import de.elnovel.mobitick.ui.screens.home.components.deprecation.DeprecationViewModel
import de.elnovel.mobitick.ui.screens.home.components.favorites.Favorites
import de.elnovel.mobitick.ui.screens.home.components.marketing.AboMarketing
import de.elnovel.mobitick.ui.screens.home.components.marketing.DtMarketing
import de.elnovel.mobitick.ui.screens.home.components.marketing.DtMarketingViewModel
import de.elnovel.mobitick.ui.screens.home.components.mytickets.MyTickets
import de.elnovel.mobitick.ui.screens.home.components.mytickets.MyTicketsViewModel
import de.elnovel.mobitick.ui.screens.home.components.products.ProductGroups
import de.elnovel.mobitick.ui.screens.home.components.products.ProductGroupsViewModel
import de.elnovel.mobitick.ui.screens.home.components.rating.Rating
import java.lang.ref.WeakReference

@Suppress("LongMethod")
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun MTHomeScreen() {
    // The context is used twice: handed to the tickets ViewModel and passed to refresh.
    val context = LocalContext.current
    val viewModel: HomeScreenViewModel = viewModel()
    val myTicketsViewModel: MyTicketsViewModel = viewModel()
    // This assignment runs on every recomposition, so the ViewModel always sees the latest
    // context. The WeakReference does not keep that context alive once it is gone.
    myTicketsViewModel.currentContext = WeakReference(context)
    val announcementViewModel: AnnouncementViewModel = viewModel()
    val deprecationViewModel: DeprecationViewModel = viewModel()
    val productGroupsViewModel: ProductGroupsViewModel = viewModel()
    val marketingViewModel: DtMarketingViewModel = viewModel()

    // Each collectAsState subscribes to a StateFlow, and every new value recomposes this function
    // with the updated flag.
    val deprecationType by deprecationViewModel.showDeprecation.collectAsState()
    val myTicketsLoading by myTicketsViewModel.loading.collectAsState()
    val homeLoading by viewModel.loading.collectAsState()
    val productGroupsVisible by productGroupsViewModel.visible.collectAsState()
    val showEndOfLife by viewModel.showEndOfLife.collectAsState()
    // The spinner shows if either source is busy; for example, tickets loading true and home
    // loading false still gives true.
    val isLoading = myTicketsLoading || homeLoading
    // The refresh lambda calls only the home ViewModel, so any tickets reload must be triggered
    // from there. The refreshing flag comes from isLoading, which includes the tickets state.
    val pullRefreshState = rememberPullRefreshState(isLoading, { viewModel.refresh(context = context) })

    // pullRefresh sits on the outer Box so it receives the nested scroll of the column: a downward
    // drag at the top of the list turns into a refresh pull.
    Box(modifier = Modifier.pullRefresh(pullRefreshState).fillMaxSize()) {
        Column(
            Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState()),
        ) {
            NoInternet(true)
            MyTickets(myTicketsViewModel)
            if (showEndOfLife) {
                FahrinfoEndOfLife()
                // End of life: nothing else is shown, not even the refresh indicator
                return
            }
            Rating()
            OutdatedOs()
            Deprecation()
            Announcement(viewModel = announcementViewModel)
            // Only an Error deprecation hides favorites, the product title, product groups and
            // both marketing blocks. The sections above this check stay visible.
            if (deprecationType != DeprecationType.Error) {
                Favorites()

                Text(
                    text = stringResource(id = R.string.mt_product_list_title),
                    modifier =
                        Modifier
                            .padding(
                                horizontal = 16.dp,
                            ).padding(vertical = 16.dp),
                    color = MTTheme.colors.colors.secondary,
                    fontWeight = FontWeight.Bold,
                    fontSize = 21.dpText(),
                )

                // Both marketing blocks share one ViewModel and appear only around visible product
                // groups, one above and one below.
                if (productGroupsVisible) {
                    DtMarketing(marketingViewModel)
                }

                ProductGroups(productGroupsViewModel)

                if (productGroupsVisible) {
                    AboMarketing(dtMarketingViewModel = marketingViewModel)
                }
            }
        }

        // Declared after the content, this column is drawn on top of it, pinned to the top centre
        // within a 200 dp band.
        Column(
            modifier = Modifier.fillMaxWidth().height(200.dp).align(Alignment.TopCenter),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            PullRefreshIndicator(isLoading, pullRefreshState)
        }
    }
}
