/*
 * Builds a developer settings screen as one flat menu: rating reset, onboarding tours, abo worker
 * switches and stacktrace mailing, crash triggers, a Fahrinfo end-of-life switch, and buttons that
 * push sample session, user, exception and REST errors through handleError. MTDevSettings joins
 * the sections, in order, from private builder functions that each return MenuItem lists, then
 * hands the result to Menu. Builders read DebugUseCase and AboPropertiesUseCase values while the
 * list is built and write changes back from click callbacks. The view model supplies rating reset,
 * email sending, event emission, the crash display and its coroutine scope.
 */
package de.elnovel.mobitick.ui.screens.dev

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import de.elnovel.mobitick.R
import de.elnovel.mobitick.api.MobitickTour
import de.elnovel.mobitick.api.auth.MobitickAuthException
import de.elnovel.mobitick.view.home.AboClientIdNotFoundException
import de.elnovel.mobitick.error.ErrorType
import de.elnovel.mobitick.error.InvalidSessionError
import de.elnovel.mobitick.error.InvalidSessionErrorOnBuy
import de.elnovel.mobitick.error.NoSessionError
import de.elnovel.mobitick.error.NoSessionErrorOnBuy
import de.elnovel.mobitick.error.RestError
import de.elnovel.mobitick.error.SessionError
import de.elnovel.mobitick.error.UserError
import de.elnovel.mobitick.error.handleError
import de.elnovel.mobitick.error.handler.DebugContext
import de.elnovel.mobitick.events.Event
import de.elnovel.mobitick.events.emitEvent
import de.elnovel.mobitick.model.MenuItem
import de.elnovel.mobitick.model.Onboarding
import de.elnovel.mobitick.ui.components.menu.Menu
import de.elnovel.mobitick.usecase.AboPropertiesUseCase
import de.elnovel.mobitick.usecase.DebugUseCase
import de.elnovel.mobitick.usecase.DefaultPlanNotFoundException
import de.elnovel.mobitick.usecase.MoticsClientIdNotFoundException
import de.elnovel.mobitick.usecase.TourUseCase
import de.elnovel.mobitick.usecase.cart.SyncCartError
import de.elnovel.mobitick.view.tour.AboTourViewImpl
import java.net.ConnectException

@Composable
fun MTDevSettings(
    model: DevSettingsViewModel = viewModel(),
) {
    // The context is captured once and reused for resource strings, the abo tour view and the
    // crash display.
    val context = LocalContext.current
    // Building the list inside remember keeps it across recompositions, so subtitles and switch
    // positions show the values read at build time unless derivedStateOf sees a snapshot-state
    // read change.
    val items by remember {
        derivedStateOf {
            // The spread operator flattens each builder's list into one list, and the order here
            // is the on-screen order. Captions and Separators are only headings between sections;
            // the rating entry comes first with no caption.
            listOf(
                *ratingItems { model.resetRating() }.toTypedArray(),
                MenuItem.Caption(R.string.mt_debug_onboarding),
                *onboardingItems(context, model).toTypedArray(),
                MenuItem.Caption(R.string.mt_debug_abo),
                *aboItems(context, model.aboPropertiesUseCase, model::sendEmail).toTypedArray(),
                MenuItem.Caption(R.string.mt_debug_app_crash),
                *uncaughtErrorItems(showAppCrashed = { model.showAppCrashed(context) }).toTypedArray(),
                MenuItem.Caption(R.string.mt_fahrinfo_endoflife_dev_settings_title),
                *fahrinfoEndOfLifeItems().toTypedArray(),
                MenuItem.Separator,
                MenuItem.Caption(R.string.mt_debug_error_session),
                *sessionErrorItems().toTypedArray(),
                MenuItem.Separator,
                MenuItem.Caption(R.string.mt_debug_error_user),
                *userErrorItems().toTypedArray(),
                MenuItem.Separator,
                MenuItem.Caption(R.string.mt_debug_error_exceptions),
                *exceptionErrorItems().toTypedArray(),
                MenuItem.Separator,
                MenuItem.Caption(R.string.mt_debug_error_rest),
                *restErrorItems().toTypedArray(),
            )
        }
    }
    Menu(items = items)
}

/**
 * A single entry whose click runs the callback it is given, here the view model's resetRating.
 */
private fun ratingItems(resetRating: () -> Unit): List<MenuItem.Text> = listOf(
    MenuItem.Text(
        caption = R.string.mt_debug_app_rating_reset,
        subCaption = "zurücksetzen",
        onClick = resetRating,
    )
)


/**
 * Each switch reads its checked state once, when the list is built, and the click stores the new
 * value back. The two text entries report whether a stored stacktrace exists and mail it to the
 * address taken from resources.
 */
private fun aboItems(
    context: Context,
    aboPropertiesUseCase: AboPropertiesUseCase,
    sendEmail: (String, String, String) -> Unit,
): List<MenuItem> = listOf(
    MenuItem.Switch(
        caption = R.string.mt_debug_abo_force_show_failed_layout,
        isChecked = DebugUseCase().debugShowAboError,
        onClick = { DebugUseCase().debugShowAboError = it },
    ),
    MenuItem.Switch(
        caption = R.string.mt_version_abo_disable,
        isChecked = aboPropertiesUseCase.aboWorkerDisabled,
        onClick = { aboPropertiesUseCase.aboWorkerDisabled = it },
    ),
    MenuItem.Text(
        caption = R.string.mt_debug_abo_worker_send_errors,
        subCaption =
        if (aboPropertiesUseCase.aboWorkerException.isNotBlank()) "Fehler vorhanden" else "kein Fehler vorhanden",
        onClick = {
            if (aboPropertiesUseCase.aboWorkerException.isNotBlank()) {
                // The click sends a title, the stored stacktrace and the address. It does nothing
                // when the stored text is empty or whitespace-only, matching the "kein Fehler
                // vorhanden" subtitle.
                sendEmail(
                    "AboWorker Stacktrace",
                    aboPropertiesUseCase.aboWorkerException,
                    context.getString(R.string.mt_feedback_email_address_i)
                )
            }
        },
    ),
    MenuItem.Text(
        caption = R.string.mt_debug_notification_worker_send_errors,
        subCaption =
        if (aboPropertiesUseCase.notificationWorkerException.isNotBlank()) "Fehler vorhanden" else "kein Fehler vorhanden",
        onClick = {
            if (aboPropertiesUseCase.notificationWorkerException.isNotBlank()) {
                sendEmail(
                    "NotificationWorker Stacktrace",
                    aboPropertiesUseCase.notificationWorkerException,
                    context.getString(R.string.mt_feedback_email_address_i)
                )
            }
        },
    ),
)

/**
 * Each tour gets a reset entry and a show entry. The app tour is opened through an OpenOnboarding
 * event, while the abo tour view is built directly with forceShow = true in the view model's scope
 * and shown with a null argument.
 */
private fun onboardingItems(context: Context, viewModel: DevSettingsViewModel) = listOf(
    MenuItem.Text(
        caption = R.string.mt_debug_onboarding_app,
        subCaption = "zurücksetzen",
        onClick = { TourUseCase().reset(MobitickTour.MVG_TICKETLAB) },
    ),
    MenuItem.Text(
        caption = R.string.mt_debug_onboarding_app, subCaption = "show",
        onClick = {
            viewModel.emitEvent(Event.OpenOnboarding(Onboarding.App))
        }
    ),
    MenuItem.Text(
        caption = R.string.mt_debug_onboarding_abo,
        subCaption = "zurücksetzen",
        onClick = { TourUseCase().reset(MobitickTour.MOBIABO) },
    ),
    MenuItem.Text(
        caption = R.string.mt_debug_onboarding_abo, subCaption = "show",
        onClick = {
            AboTourViewImpl(
                context = context,
                viewScope = viewModel.viewModelScope,
                tour = MobitickTour.MOBIABO,
                forceShow = true,
            ).show(null)
        }
    ),
)

/**
 * Each exception instance is created once, when the list is built, and the same instance is passed
 * to handleError with a DebugContext on every click. Its subtitle is the class's simple name, for
 * example "ConnectException".
 */
private fun exceptionErrorItems() = listOf(
    ConnectException(),
    DefaultPlanNotFoundException(),
    MobitickAuthException(),
    SyncCartError(),
    MoticsClientIdNotFoundException(),
    AboClientIdNotFoundException(),
).map {
    MenuItem.Text(
        caption = R.string.mt_debug_error_exceptions,
        subCaption = it::class.simpleName,
        onClick = { handleError(it, DebugContext()) }
    )
}


/**
 * flatMap turns each session error into two entries, so four errors give eight items. The "show"
 * entry passes a DebugContext, and the "start" entry calls handleError without one.
 */
private fun sessionErrorItems() = listOf<SessionError>(
    NoSessionError(),
    NoSessionErrorOnBuy(),
    InvalidSessionError(),
    InvalidSessionErrorOnBuy(),
).flatMap {
    listOf(
        MenuItem.Text(
            caption = R.string.mt_debug_error_show,
            subCaption = it::class.simpleName,
            onClick = { handleError(it, DebugContext()) },
        ),
        MenuItem.Text(
            caption = R.string.mt_debug_error_start,
            subCaption = it::class.simpleName,
            onClick = { handleError(it) },
        ),
    )
}

/**
 * Four UserError samples all use code 999 and differ only by which flag is set; the last sets
 * none. The message is reused as the subtitle.
 */
private fun userErrorItems() = listOf(
    UserError(
        ErrorType.USER_ERROR,
        suspended = true,
        code = 999,
        message = "suspended",
    ),
    UserError(
        ErrorType.USER_ERROR,
        isNotFullAge = true,
        code = 999,
        message = "isNotFullAge",
    ),
    UserError(
        ErrorType.USER_ERROR,
        missingData = true,
        code = 999,
        message = "missingData",
    ),
    UserError(
        ErrorType.USER_ERROR,
        code = 999,
        message = "unknown / locked",
    ),
).flatMap {
    // As with the session errors, each sample yields a DebugContext entry and a plain handleError
    // entry, giving eight items in total.
    listOf(
        MenuItem.Text(
            caption = R.string.mt_debug_error_show,
            subCaption = it.message,
            onClick = { handleError(it, DebugContext()) },
        ),
        MenuItem.Text(
            caption = R.string.mt_debug_error_start,
            subCaption = it.message,
            onClick = { handleError(it) },
        ),
    )
}

/**
 * One entry per ErrorType constant, in declaration order, with the constant's name as the
 * subtitle. Each click builds a new RestError of that type with code 999 and hands it to
 * handleError with a DebugContext.
 */
private fun restErrorItems() = ErrorType.values().map {
    MenuItem.Text(
        caption = R.string.mt_debug_error_rest,
        subCaption = it.name,
        onClick = {
            handleError(
                RestError(
                    type = it,
                    code = 999,
                ),
                DebugContext(),
            )
        },
    )
}

/**
 * Works like the abo debug switch. The value is read from a fresh DebugUseCase when the list is
 * built and written through another instance on toggle.
 */
private fun fahrinfoEndOfLifeItems() = listOf(
    MenuItem.Switch(
        caption = R.string.mt_fahrinfo_endoflife_dev_settings_switch,
        isChecked = DebugUseCase().debugForceFahrinfoEndOfLife,
        onClick = { DebugUseCase().debugForceFahrinfoEndOfLife = it },
    ),
)

/**
 * The first entry throws from inside its click handler and nothing here catches it, so the
 * exception leaves the callback. The second entry only calls the view model's crash display.
 */
private fun uncaughtErrorItems(showAppCrashed: () -> Unit) = listOf(
    MenuItem.Text(
        caption = R.string.mt_debug_app_crash,
        subCaption = "Perform app crash now",
        onClick = { throw RuntimeException("forced test crash") },
    ),
    MenuItem.Text(
        caption = R.string.mt_debug_app_crash,
        subCaption = "show Crash",
        onClick = showAppCrashed,
    ),
)
