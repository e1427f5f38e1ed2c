/*
 * Builds the developer settings screen as one flat menu and hands it to the view when the
 * presenter is attached. onAttached joins the lists from the private item builders, grouped by
 * captions and separators. Items either change stored debug flags, reset onboarding tours, email
 * stored worker stack traces, or trigger sample errors. Sample errors are either only shown
 * through the view or passed through handleError. Subtitles and switch states are read once while
 * the lists are built, so they are not refreshed after a click.
 */
package de.elnovel.mobitick.view.debug

import android.content.Context
import de.elnovel.mobitick.R
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.MobitickEmailHandler
import de.elnovel.mobitick.api.MobitickTour
import de.elnovel.mobitick.api.auth.MobitickAuthException
import de.elnovel.mobitick.error.ErrorType
import de.elnovel.mobitick.error.InvalidSessionError
import de.elnovel.mobitick.error.InvalidSessionErrorOnBuy
import de.elnovel.mobitick.error.NoSessionError
import de.elnovel.mobitick.error.NoSessionErrorOnBuy
import de.elnovel.mobitick.error.RestError
import de.elnovel.mobitick.error.SessionError
import de.elnovel.mobitick.error.UserError
import de.elnovel.mobitick.error.handleError
import de.elnovel.mobitick.model.MenuItem
import de.elnovel.mobitick.usecase.AboPropertiesUseCase
import de.elnovel.mobitick.usecase.AzureUseCase
import de.elnovel.mobitick.usecase.DebugUseCase
import de.elnovel.mobitick.usecase.DefaultPlanNotFoundException
import de.elnovel.mobitick.usecase.MoticsClientIdNotFoundException
import de.elnovel.mobitick.usecase.TourUseCase
import de.elnovel.mobitick.usecase.cart.SyncCartError
import de.elnovel.mobitick.view.BasePresenter
import de.elnovel.mobitick.view.MobitickNavDestination
import de.elnovel.mobitick.view.MobitickNavigator
import de.elnovel.mobitick.view.home.AboClientIdNotFoundException
import java.net.ConnectException

/**
 * The default email handler is resolved when the presenter is constructed: the integrator's app
 * scope is tried first, then its activity scope. If neither implements MobitickEmailHandler,
 * construction fails with IllegalStateException, unless a handler is passed in explicitly.
 */
class DevSettingsPresenter(private val context: Context, private val view: DevSettingsView, private val azureUseCase: AzureUseCase = AzureUseCase(), private val aboPropertiesUseCase: AboPropertiesUseCase = AboPropertiesUseCase(), private val mobitickEmailHandler: MobitickEmailHandler = ValviNor.services.run {
    // prefer the app scope, fall back to the activity scope of the integrator
    integratorAppScope as? MobitickEmailHandler
        ?: integratorActivityScope as? MobitickEmailHandler
        ?: throw IllegalStateException("integrator not found for ${MobitickEmailHandler::class.java}")
}) :
    BasePresenter(), MobitickNavigator {

    // Wraps a bare ErrorType in a RestError with the fixed connectionId 999, so any enum value can
    // be displayed as a REST failure. Calls with an ErrorType resolve here, and every other error
    // goes to the Throwable overload.
    fun showError(errorType: ErrorType) {
        view.showError(
            RestError(
                errorType = errorType,
                connectionId = 999
            )
        )
    }

    // Passes the throwable to the view unchanged, with no wrapping or handling.
    fun showError(error: Throwable) {
        view.showError(error)
    }

    // The first switch reads and writes debugShowAboError through a new DebugUseCase instance on
    // each access. The two text items choose their subtitle from the stored worker exception when
    // the list is built. Their click handlers read the exception again, so they act on its state
    // at click time.
    private fun aboItems() = listOf(
        MenuItem.Switch(
            R.string.mt_debug_abo_force_show_failed_layout,
            DebugUseCase().debugShowAboError,
            onCheckedChanged = { checked ->
                DebugUseCase().debugShowAboError = checked
            }
        ),
        MenuItem.Switch(
            R.string.mt_version_abo_disable,
            aboPropertiesUseCase.getAboWorkerDisabled(),
            onCheckedChanged = { checked ->
                aboPropertiesUseCase.setAboWorkerDisabled(checked)
            }
        ),
        MenuItem.Text(R.string.mt_debug_abo_worker_send_errors,
            subtitle = if (aboPropertiesUseCase.getAboWorkerException().isNotBlank()) "Fehler vorhanden" else "kein Fehler vorhanden",
            onClick = {
                if (aboPropertiesUseCase.getAboWorkerException().isNotBlank()) {
                    // The blank check above means no email is sent when nothing is stored, even if
                    // the subtitle was built while an error existed. The recipient comes from a
                    // string resource.
                    mobitickEmailHandler.sendEmail(
                        "AboWorker Stacktrace",
                        aboPropertiesUseCase.getAboWorkerException(),
                        context.getString(R.string.mt_feedback_email_address_i)
                    )
                }
            }),
        MenuItem.Text(R.string.mt_debug_notification_worker_send_errors,
            subtitle = if (aboPropertiesUseCase.getNotificationWorkerException().isNotBlank()) "Fehler vorhanden" else "kein Fehler vorhanden",
            onClick = {
                if (aboPropertiesUseCase.getNotificationWorkerException().isNotBlank()) {
                    mobitickEmailHandler.sendEmail(
                        "NotificationWorker Stacktrace",
                        aboPropertiesUseCase.getNotificationWorkerException(),
                        context.getString(R.string.mt_feedback_email_address_i)
                    )
                }
            })
    )

    // The probability is shown only as text and cannot be edited here. The switch's trailing
    // lambda receives the new checked state and stores it through the use case.
    private fun azureItems() = listOf(
        MenuItem.Text(R.string.mt_debug_azure_probability, azureUseCase.getProbability().toString()),
        MenuItem.Switch(R.string.mt_debug_azure, azureUseCase.getUseAzure()) {
            azureUseCase.setUseAzure(it)
        }
    )

    // Each exception is created once when the menu is built, and that same instance is reused on
    // every click. All items share one title and differ only by the class's simple name, for
    // example "ConnectException".
    private fun exceptionErrorItems() = listOf(
        ConnectException(),
        DefaultPlanNotFoundException(),
        MobitickAuthException(),
        SyncCartError(),
        MoticsClientIdNotFoundException(),
        AboClientIdNotFoundException()
    ).map {
        MenuItem.Text(
            R.string.mt_debug_error_exceptions,
            subtitle = it::class.simpleName,
            onClick = {
                showError(it)
            })
    }

    // Each item resets exactly one tour through a new TourUseCase, so it can be shown again.
    private fun onboardingItems() = listOf(
        MenuItem.Text(R.string.mt_debug_app_onboarding_reset,
            subtitle = "zurücksetzen",
            onClick = {
                TourUseCase().reset(MobitickTour.MVG_TICKETLAB)
            }),
        MenuItem.Text(R.string.mt_debug_app_onboarding_abo_reset,
            subtitle = "zurücksetzen",
            onClick = {
                TourUseCase().reset(MobitickTour.MOBIABO)
            })
    )

    // Produces one item per ErrorType constant, in declaration order, with the constant's name as
    // subtitle. A click goes to the ErrorType overload, so the value is shown wrapped in a
    // RestError.
    private fun restErrorItems() = ErrorType.values().map {
        MenuItem.Text(
            R.string.mt_debug_error_rest,
            subtitle = it.name,
            onClick = {
                showError(it)
            })
    }

    // flatMap turns each of the four session errors into a pair: "show" only displays the error in
    // the view, while "start" passes the same instance to handleError. That gives eight items in
    // this order.
    private fun sessionErrorItems() = listOf<SessionError>(
        NoSessionError(),
        NoSessionErrorOnBuy(),
        InvalidSessionError(),
        InvalidSessionErrorOnBuy()
    ).flatMap { sessionError ->
        listOf(
            MenuItem.Text(
                R.string.mt_debug_error_show,
                subtitle = sessionError::class.simpleName,
                onClick = {
                    showError(sessionError)
                }),
            MenuItem.Text(
                R.string.mt_debug_error_start,
                subtitle = sessionError::class.simpleName,
                onClick = {
                    handleError(sessionError)
                })
        )
    }

    // The first item throws from its click callback, so the exception leaves the menu code
    // unhandled. The second only asks the view to show its crash screen, without throwing.
    private fun uncaughtErrorItems() = listOf(
        MenuItem.Text(R.string.mt_debug_app_crash,
            subtitle = "Perform app crash now",
            onClick = {
                throw RuntimeException("forced test crash")
            }),
        MenuItem.Text(R.string.mt_debug_app_crash,
            subtitle = "show Crash",
            onClick = {
                view.showAppCrashed()
            }),
    )

    // The four sample user errors differ only in message and in which of the three show flags is
    // set, with the last one setting none. Each becomes a show/start pair like the session errors,
    // labelled by its message, giving eight items.
    private fun userErrorItems() = listOf(
        UserError(
            errorType = ErrorType.USER_ERROR,
            connectionId = 999,
            message = "suspended",
            showForceRelogin = true,
            showCheck18Dialog = false,
            showProfile = false,
        ),
        UserError(
            errorType = ErrorType.USER_ERROR,
            connectionId = 999,
            message = "isNotFullAge",
            showForceRelogin = false,
            showCheck18Dialog = true,
            showProfile = false,
        ),
        UserError(
            errorType = ErrorType.USER_ERROR,
            connectionId = 999,
            message = "missingData",
            showForceRelogin = false,
            showCheck18Dialog = false,
            showProfile = true,
        ),
        UserError(
            errorType = ErrorType.USER_ERROR,
            connectionId = 999,
            message = "unknown / locked",
            showForceRelogin = false,
            showCheck18Dialog = false,
            showProfile = false,
        )
    ).flatMap { userError ->
        listOf(
            MenuItem.Text(
                R.string.mt_debug_error_show,
                subtitle = userError.message,
                onClick = {
                    showError(userError)
                }),
            MenuItem.Text(
                R.string.mt_debug_error_start,
                subtitle = userError.message,
                onClick = {
                    handleError(userError)
                })
        )
    }

    // List plus MenuItem appends one element, and List plus List concatenates, so the sections
    // appear in exactly this order. Because every builder runs again on each attach, switch states
    // and subtitles are refreshed only when the presenter is attached again.
    override fun onAttached() {
        view.showMenuItems(azureItems() +
                MenuItem.Caption(R.string.mt_debug_app_onboarding) +
                onboardingItems() +
                MenuItem.Caption(R.string.mt_debug_abo) +
                aboItems() +
                MenuItem.Caption(R.string.mt_debug_app_crash) +
                uncaughtErrorItems() +
                MenuItem.Separator +
                MenuItem.Caption(R.string.mt_debug_error_session) +
                sessionErrorItems() +
                MenuItem.Separator +
                MenuItem.Caption(R.string.mt_debug_error_user) +
                userErrorItems() +
                MenuItem.Separator +
                MenuItem.Caption(R.string.mt_debug_error_exceptions) +
                exceptionErrorItems() +
                MenuItem.Separator +
                MenuItem.Caption(R.string.mt_debug_error_rest) +
                restErrorItems()
        )
    }

    override fun navigate(destination: MobitickNavDestination) {
    }

    override fun openUrl(url: String) {
    }

}
