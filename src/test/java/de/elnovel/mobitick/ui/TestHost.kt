package de.elnovel.mobitick.ui

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.ComposeTimeoutException
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performClick
import app.valvinor.TicketingBackends
import de.elnovel.mobitick.api.HeadlessMobitickIntegratorActivityScope
import de.elnovel.mobitick.api.MobitickUseCase
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.model.Cart
import de.elnovel.mobitick.model.Ticket
import de.elnovel.mobitick.usecase.ProductCatalogUseCase
import de.elnovel.mobitick.usecase.cart.SaveCartUseCase
import de.elnovel.mobitick.view.MobitickNavDestination
import de.elnovel.mobitick.view.MobitickNavigator
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper

/**
 * Test helper: the module's Compose host (ValviNor.createViewModel + createComposeHostView) in an
 * activity, opened with a use case and driven by the module's own navigation, against the ticketing
 * stand-in (TicketingBackends, started before the test class).
 */
class TestHost(private val compose: ComposeTestRule) {
    val activity: AppCompatActivity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    lateinit var navigator: MobitickNavigator

    init {
        ValviNor.configureActivityScope(activity, HeadlessMobitickIntegratorActivityScope())
    }

    fun open(useCase: MobitickUseCase): TestHost {
        activity.setContent {
            navigator = ValviNor.createComposeHostView(ValviNor.createViewModel(useCase)) { _, _, _ -> }
        }
        compose.waitForIdle()
        return this
    }

    /** Signed in at the stand-in with its catalogue loaded, a single ticket for zones M and 1 in the cart. */
    fun cartWithATicket(): Cart {
        TicketingBackends.signIn()
        runBlocking { ProductCatalogUseCase().getProductGroups() }
        return TicketingBackends.putInCart("ZONE_M-ZONE_1").first.also { SaveCartUseCase().save(it) }
    }

    /** A ticket bought from the stand-in with its order set paid: on the device and in the user's history. */
    fun paidTicket(): Ticket = TicketingBackends.buyPaid(cartWithATicket())

    fun navigate(destination: MobitickNavDestination) {
        compose.runOnUiThread { navigator.navigate(destination) }
        compose.waitForIdle()
    }

    fun text(id: Int, vararg args: Any): String = activity.getString(id, *args)

    /**
     * Waits until a node shows the text (loads run on other threads), scrolling lists to it; when it
     * does not come, the failure names the texts the screen shows instead.
     */
    fun shows(text: String) = try {
        compose.waitUntil(10_000) { found(text) || scrolledTo(text) }
    } catch (e: ComposeTimeoutException) {
        val shown = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
            .fetchSemanticsNodes().flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }
        throw AssertionError("\"$text\" not shown within 10 s; the screen shows $shown", e)
    }

    private fun found(text: String) =
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    private fun scrolledTo(text: String): Boolean {
        val lists = compose.onAllNodes(hasScrollToNodeAction())
        lists.fetchSemanticsNodes().indices.forEach {
            runCatching { lists[it].performScrollToNode(hasText(text, substring = true)) }
        }
        return found(text)
    }

    fun click(text: String) {
        shows(text)
        compose.onAllNodesWithText(text, substring = true)[0].performClick()
        compose.waitForIdle()
    }

    /** Clicks the element that a caption labels from beside it (a tile above its name). */
    fun clickBeside(text: String) {
        shows(text)
        compose.onAllNodes(hasClickAction() and hasAnySibling(hasText(text)))[0].performClick()
        compose.waitForIdle()
    }

    /** Waits until the classic view screen of the given type is in the window and shows the text. */
    fun <T : View> viewShows(type: Class<T>, text: String): T {
        var found: T? = null
        compose.waitUntil(10_000) {
            ShadowLooper.idleMainLooper()
            found = find(activity.window.decorView, type)
            found?.let { texts(it).any { t -> t.contains(text) } } ?: false
        }
        return found!!
    }

    private fun <T : View> find(view: View, type: Class<T>): T? = when {
        type.isInstance(view) -> type.cast(view)
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), type) }
        else -> null
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
