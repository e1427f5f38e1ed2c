package de.elnovel.mobitick.ui.screens.home.components.products

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import de.elnovel.mobitick.R
import de.elnovel.mobitick.ui.components.dpText

// Composable lambdas shared by the product group screens and their previews.
internal object ProductGroupsSingletons {

    // Label of the retry button shown when loading the product groups failed.
    val retryButtonText: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.mt_retry),
            color = Color.White,
            fontSize = 18.dpText()
        )
    }

    /**
     * The trailing lambda given to ProductGroupsError is empty, so anything that invokes it has no
     * effect here.
     */
    val errorContent: @Composable () -> Unit = {
        ProductGroupsError {}
    }

    /**
     * Surface gives the error content a Material background and content colour when shown on its
     * own.
     */
    val errorPreview: @Composable () -> Unit = {
        Surface(content = errorContent)
    }

    val loadingContent: @Composable () -> Unit = {
        ProductGroupsLoading()
    }

    /**
     * Wrapped in Surface for the same reason as errorPreview.
     */
    val loadingPreview: @Composable () -> Unit = {
        Surface(content = loadingContent)
    }
}
