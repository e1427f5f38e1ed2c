/*
 * Builds ErrorHandlerResult.DialogResult values, each wrapping a dialog description made of title
 * and message string resource ids, an error code and, for some, a callback run when the user
 * presses a button. A nullable code falls back to the fixed value 666. The payment,
 * recoverable-payment and wrong-time callbacks look up a handler supplied by the integrator. They
 * check ValviNor.services' app scope first and its activity scope second, and throw if neither
 * implements the needed interface. Nothing in a callback runs until the dialog invokes it, so a
 * missing handler only fails at button press.
 */
package de.elnovel.mobitick.error

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import de.elnovel.mobitick.R
import de.elnovel.mobitick.anayltics.eventMLoginProfil
import de.elnovel.mobitick.anayltics.tracking
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.MobitickNavigationHandler
import de.elnovel.mobitick.api.MobitickSystemHandler
import de.elnovel.mobitick.common.openUrl
import de.elnovel.mobitick.error.handler.ActionErrorDialog
import de.elnovel.mobitick.error.handler.ErrorHandlerResult
import de.elnovel.mobitick.error.handler.InfoErrorDialog
import de.elnovel.mobitick.error.handler.ProductBundleOutdatedErrorDialog
import de.elnovel.mobitick.error.handler.SimpleErrorDialog
import de.elnovel.mobitick.error.handler.TransferErrorDialog
import de.elnovel.mobitick.usecase.ProductCatalogUseCase
import de.elnovel.mobitick.usecase.SessionUseCase
import de.elnovel.mobitick.usecase.cart.ClearCartUseCase
import de.elnovel.mobitick.view.MobitickNavDestination
import de.elnovel.mobitick.view.MobitickNavigator

/**
 * Same as dialogPayment, but the icon is R.drawable.mlogin_logo instead of the default error icon.
 */
fun dialogDefaultPayment(
    @StringRes titleResId: Int,
    @StringRes messageResId: Int,
    code: Int
) = dialogPayment(
    titleResId,
    messageResId,
    R.drawable.mlogin_logo,
    code
)

/**
 * Plain dialog with no action button; a null code becomes 666.
 */
fun dialogError(
    @StringRes titleResId: Int,
    @StringRes messageResId: Int,
    code: Int?
) = ErrorHandlerResult.DialogResult(
    SimpleErrorDialog(
        titleResId,
        messageResId,
        code = code ?: 666
    )
)

/**
 * The icon may be passed as null, while code is required here. On press, the callback logs the
 * tracking event and blocks the calling thread until usernameObservable yields its first value. It
 * then reads the user id, also blocking, and hands both to the resolved navigation handler's
 * openPayment.
 */
fun dialogPayment(
    @StringRes titleResId: Int,
    @StringRes messageResId: Int,
    @DrawableRes dialogIcon: Int? = R.drawable.mt_error_icon,
    code: Int
) = ErrorHandlerResult.DialogResult(
    ActionErrorDialog(
        titleResId,
        messageResId,
        code,
        dialogIcon = dialogIcon,
        actionButtonText = R.string.mt_error_pay_mlogin_show,
        actionButtonCallback = {
            tracking().eventMLoginProfil()
            val sessionUseCase = SessionUseCase()
            val register = sessionUseCase.usernameObservable.blockingFirst()
            // the integrator provides the handler either in its app or in its activity scope
            val services = ValviNor.services
            val navigationHandler = if (services.integratorAppScope is MobitickNavigationHandler) {
                services.integratorAppScope
            } else {
                // Reached only when the app scope is not a MobitickNavigationHandler. check throws
                // IllegalStateException with this message if the activity scope is not one either.
                // If both scopes qualify, the app scope wins.
                check(services.integratorActivityScope is MobitickNavigationHandler) {
                    "integrator not found for ${MobitickNavigationHandler::class.java}"
                }
                // The cast repeats the type the check above required.
                services.integratorActivityScope as MobitickNavigationHandler
            }
            navigationHandler.openPayment(sessionUseCase.getUserIdBlocking(), register)
        }
    )
)

/**
 * Info dialog without any callback; unlike the others, code must be non-null and the ids carry no
 * resource annotations.
 */
fun dialogRejectedByPaymentProvider(titleResId: Int, messageResId: Int, code: Int) = ErrorHandlerResult.DialogResult(
    InfoErrorDialog(
        titleResId,
        messageResId,
        code,
    )
)

/**
 * The action callback does nothing at all when errors is null. Otherwise it takes the
 * recovery_json entry, passes an empty string when that key is absent, and forwards it to
 * showPaymentRecoverableError.
 */
fun dialogPaymentRecoverableError(
    @StringRes titleResId: Int,
    @StringRes messageResId: Int,
    code: Int?,
    errors: Map<String, String>?,
) = ErrorHandlerResult.DialogResult(
    ActionErrorDialog(
        titleResId,
        messageResId,
        code ?: 666,
        actionButtonText = R.string.mt_error_PAYMENT_RECOVERABLE_ERROR_action,
        actionButtonCallback = {
            errors?.also { errorsNotNull ->
                val recoveryJson = errorsNotNull[ATTRIBUTE_RECOVERY_JSON] ?: ""
                // the integrator provides the handler either in its app or in its activity scope
                val services = ValviNor.services
                // Same scope lookup as in dialogPayment, but only done when errors is non-null, so
                // a missing handler throws only in that case.
                val navigationHandler = if (services.integratorAppScope is MobitickNavigationHandler) {
                    services.integratorAppScope
                } else {
                    check(services.integratorActivityScope is MobitickNavigationHandler) {
                        "integrator not found for ${MobitickNavigationHandler::class.java}"
                    }
                    services.integratorActivityScope as MobitickNavigationHandler
                }
                navigationHandler.showPaymentRecoverableError(recoveryJson)
            }
        }
    )
)

/**
 * The FAQ label and URL are passed as string resource ids, not resolved strings.
 */
fun dialogTransferError(
    @StringRes titleResId: Int,
    @StringRes messageResId: Int,
    code: Int?,
) = ErrorHandlerResult.DialogResult(
    TransferErrorDialog(
        titleResId,
        messageResId,
        code ?: 666,
        infoLink = R.string.mt_help_faq,
        infoLinkUrl = R.string.mt_help_faq_link,
    )
)

/**
 * On close, the cart is cleared, then the product catalog, then the app navigates to the product
 * list. With a null navigator, both clears still happen but no navigation occurs.
 */
fun dialogProductBundleOutOfDate(
    navigator: MobitickNavigator?,
    @StringRes titleResId: Int,
    @StringRes messageResId: Int,
    code: Int?,
) = ErrorHandlerResult.DialogResult(
    ProductBundleOutdatedErrorDialog(
        titleResId,
        messageResId,
        code ?: 666,
        closeButtonCallback = {
            ClearCartUseCase().clearCart()
            ProductCatalogUseCase().clear()
            navigator?.navigate(MobitickNavDestination.ProductList())
        }
    )
)

/**
 * The callback's receiver provides getString and is itself passed to openUrl, so the URL is read
 * from resources at press time.
 */
fun dialogPlans(
    @StringRes titleResId: Int,
    @StringRes messageResId: Int,
    code: Int?,
) = ErrorHandlerResult.DialogResult(
    ActionErrorDialog(
        titleResId,
        messageResId,
        code ?: 666,
        actionButtonText = R.string.mt_error_fares_networks,
        actionButtonCallback = {
            getString(R.string.mt_error_fares_networks_url)
                .openUrl(this)
        }
    )
)

/**
 * Resolves a MobitickSystemHandler rather than a navigation handler, with the same
 * app-then-activity order, then opens the date and time settings.
 */
fun dialogWrongTime(
    @StringRes titleResId: Int,
    @StringRes messageResId: Int,
    code: Int?,
) = ErrorHandlerResult.DialogResult(
    ActionErrorDialog(
        titleResId,
        messageResId,
        code ?: 666,
        actionButtonText = R.string.mt_error_datetime_open,
        actionButtonCallback = {
            // the integrator provides the handler either in its app or in its activity scope
            val services = ValviNor.services
            val systemHandler = if (services.integratorAppScope is MobitickSystemHandler) {
                services.integratorAppScope
            } else {
                check(services.integratorActivityScope is MobitickSystemHandler) {
                    "integrator not found for ${MobitickSystemHandler::class.java}"
                }
                services.integratorActivityScope as MobitickSystemHandler
            }
            systemHandler.openSettingsDateTime()
        }
    )
)

/**
 * Key read from the errors map in dialogPaymentRecoverableError.
 */
private const val ATTRIBUTE_RECOVERY_JSON = "recovery_json"
