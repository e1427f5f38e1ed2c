/*
 * Turns a thrown error into a user-facing dialog. handle() tests the error's type in a fixed
 * order: user errors, REST errors, connectivity failures, then a few specific exceptions. Anything
 * left goes to a generic fallback dialog, or to a caller-supplied callback instead. Each private
 * dialog helper shows an alert through AlertHelper, LoginDialog or AgbDialog. Their buttons either
 * request an integrator action through ValviNor.services or move to another screen through the
 * optional navigator.
 */
package de.elnovel.mobitick.error

import android.content.Context
import de.elnovel.mobitick.R
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.MobitickAction
import de.elnovel.mobitick.api.auth.MobitickAuthException
import de.elnovel.mobitick.common.isFlavorTest
import de.elnovel.mobitick.common.isConnectivityException
import de.elnovel.mobitick.common.openUrl
import de.elnovel.mobitick.usecase.ClientIdNotFoundException
import de.elnovel.mobitick.usecase.DefaultPlanNotFoundException
import de.elnovel.mobitick.usecase.ProductCatalogUseCase
import de.elnovel.mobitick.usecase.SessionUseCase
import de.elnovel.mobitick.usecase.cart.ClearCartUseCase
import de.elnovel.mobitick.usecase.cart.SyncCartError
import de.elnovel.mobitick.view.AlertHelper
import de.elnovel.mobitick.view.MobitickNavDestination
import de.elnovel.mobitick.view.MobitickNavigator
import de.elnovel.mobitick.view.agb.AgbDialog
import de.elnovel.mobitick.view.dialog.LoginDialog

/**
 * Key looked up in RestError.errors; its value is the payload of the PAYMENT_RECOVERABLE_ERROR
 * action, and an empty string is passed when the key is absent.
 */
private const val ATTRIBUTE_RECOVERY_JSON = "recovery_json"

/**
 * The context supplies both the strings and the dialog host. When navigator is null, the buttons
 * that would navigate do nothing; the other buttons still request their integrator actions.
 */
class ErrorHandler(
    private val context: Context,
    private val navigator: MobitickNavigator?,
    /**
     * If no Error message/title can be found, this is displayed as backup message/title
     */
    private val fallbackTitleResId: Int = R.string.mt_error_general_title,
    private val fallbackMessageResId: Int = R.string.mt_error_general_msg,

    /**
     * Error code shown in the fallback dialog; if null, the code of a [RestError] is used
     */
    private val fallbackErrorCode: Int? = null,
) {
    /**
     * These use cases run only inside button callbacks, so they act when the user taps, not when
     * the error is handled.
     */
    private val sessionUseCase = SessionUseCase()
    private val clearCartUseCase = ClearCartUseCase()
    private val loadProductsUseCase = ProductCatalogUseCase()

    private fun dialogError(titleResId: Int, messageResId: Int, code: Int?) {
        AlertHelper.showErrorAlert(context, titleResId, messageResId, code)
    }

    /**
     * When logout is true, LOGOUT is requested before the dialog appears, so it happens whatever
     * the user then chooses. The two callbacks request LOGIN and REGISTER. The code is merged into
     * the message text by AlertHelper.messageWithCode.
     */
    private fun dialogLogin(
        titleResId: Int,
        messageResId: Int,
        code: Int,
        logout: Boolean = false,
    ) {
        if (logout) {
            ValviNor.services.integrator.requestAction(MobitickAction.LOGOUT)
        }
        LoginDialog(
            context,
            context.getString(titleResId),
            AlertHelper.messageWithCode(messageResId, context, code),
            { ValviNor.services.integrator.requestAction(MobitickAction.LOGIN) },
            { ValviNor.services.integrator.requestAction(MobitickAction.REGISTER) },
        ).show()
    }

    /**
     * The single action button opens the Settings destination, so the user can complete the
     * missing profile data.
     */
    private fun dialogMissingData(titleResId: Int, textResId: Int, code: Int) {
        AlertHelper.showActionAlert(
            context,
            titleResId,
            textResId,
            code,
            actionResId = R.string.mt_error_missing_data_open,
            action = {
                navigator?.navigate(MobitickNavDestination.Settings)
            },
        )
    }

    private fun dialogPayment(titleResId: Int, messageResId: Int, code: Int) {
        showDialogPayment(titleResId = titleResId, messageResId = messageResId, code)
    }

    /**
     * The action forwards the recovery payload taken from the error map. If errors is null,
     * tapping the button requests no action.
     */
    private fun dialogPaymentRecoverableError(
        titleResId: Int,
        messageResId: Int,
        code: Int?,
        errors: Map<String, String>?,
    ) {
        AlertHelper.showActionAlert(
            context, titleResId, messageResId, code,
            actionResId = R.string.mt_error_PAYMENT_RECOVERABLE_ERROR_action,
            action = {
                errors?.let { errors ->
                    ValviNor.services.integrator.requestAction(
                        MobitickAction.PAYMENT_RECOVERABLE_ERROR(
                            errors[ATTRIBUTE_RECOVERY_JSON] ?: ""
                        )
                    )
                }
            },
        )
    }

    /**
     * Only a secondary button is added; it opens the URL stored in mt_error_fares_networks_url.
     */
    private fun dialogPlans(titleResId: Int, messageResId: Int, code: Int?) {
        AlertHelper.showActionAlert(
            context, titleResId, messageResId, code,
            secondaryActionResId = R.string.mt_error_fares_networks,
            secondaryAction = {
                context.getString(R.string.mt_error_fares_networks_url).openUrl(context)
            },
        )
    }

    /**
     * The dialog is not cancelable, so the user leaves it only through its buttons. The action
     * clears the cart first, then the cached product catalog, and only then navigates to the
     * product list.
     */
    private fun dialogProductBundleOutOfDate(titleResId: Int, messageResId: Int, code: Int?) {
        AlertHelper.showActionAlert(
            context, titleResId, messageResId, code,
            actionResId = R.string.mt_error_goto_product_list,
            action = {
                clearCartUseCase.clearCart()
                loadProductsUseCase.clear()
                navigator?.navigate(MobitickNavDestination.ProductList)
            },
            secondaryActionResId = null,
            cancelable = false,
        )
    }

    /**
     * LOGOUT is requested before the alert is shown, and the alert always carries the fixed code
     * 108.
     */
    private fun dialogSuspended() {
        ValviNor.services.integrator.requestAction(MobitickAction.LOGOUT)
        AlertHelper.showErrorAlert(
            context,
            R.string.mt_error_suspended_title,
            R.string.mt_error_suspended_msg,
            code = 108
        )
    }

    /**
     * A non-null customFallback replaces this dialog entirely. Otherwise fallbackErrorCode takes
     * priority over a RestError's own code. For example, with fallbackErrorCode null and a
     * RestError of code 42, the message becomes mt_error_dialog formatted with the fallback
     * message and 42. A non-RestError with no fallbackErrorCode shows the bare fallback message.
     */
    private fun fallback(error: Throwable, customFallback: ((Throwable) -> Unit)? = null) {
        if (customFallback != null) {
            return customFallback(error)
        }
        var message = context.getString(fallbackMessageResId)
        val code: Int? = fallbackErrorCode ?: (error as? RestError)?.code
        if (code != null) {
            message = context.getString(R.string.mt_error_dialog, message, code)
        }
        AlertHelper.showErrorAlert(context, context.getString(fallbackTitleResId), message)
    }

    /**
     * The when branches are tried top to bottom, so a UserError or RestError never reaches the
     * connectivity check. customFallback only takes effect through the RestError path or the final
     * else. The other branches show fixed codes, such as 65003 for connectivity.
     */
    fun handle(error: Throwable, customFallback: ((Throwable) -> Unit)? = null) {
        when {
            error is UserError -> handleUserError(error)
            error is RestError -> handleRestError(error, customFallback)
            error.isConnectivityException() -> dialogError(
                R.string.mt_error_ConnectException_title,
                R.string.mt_error_ConnectException_msg,
                code = 65003
            )

            error is ClientIdNotFoundException -> dialogError(
                R.string.mt_error_ClientIdNotFoundException_title,
                R.string.mt_error_ClientIdNotFoundException_msg,
                code = 65004
            )

            // This reuses the ClientIdNotFoundException title but has its own message and code
            // 65005.
            error is DefaultPlanNotFoundException -> dialogError(
                R.string.mt_error_ClientIdNotFoundException_title,
                R.string.mt_error_DefaultPlanNotFoundException_msg,
                code = 65005
            )

            error is MobitickAuthException -> dialogError(
                R.string.mt_error_MobitickAuthException_title,
                R.string.mt_error_MobitickAuthException_msg,
                code = 100
            )

            error is SyncCartError -> dialogError(
                R.string.mt_error_SyncCartError_title,
                R.string.mt_error_SyncCartError_msg,
                code = 124
            )

            else -> fallback(error, customFallback)
        }
    }

    /**
     * title and message are resolved once, with the constructor fallbacks substituted, and shared
     * by the ErrorType branches. Each OnBuy session case is tested before its general counterpart,
     * so if one is a subtype of the other, the more specific dialog and code win. Both
     * invalid-session cases also request a logout.
     */
    private fun handleRestError(error: RestError, customFallback: ((Throwable) -> Unit)? = null) {
        val message = error.toMessageResId(context) ?: fallbackMessageResId
        val title = error.toTitleResId(context) ?: fallbackTitleResId
        when {
            error is NoSessionErrorOnBuy -> dialogLogin(
                R.string.mt_error_NoSessionErrorOnBuy_title,
                R.string.mt_error_NoSessionErrorOnBuy_msg,
                code = 133
            )

            error is NoSessionError -> dialogLogin(
                R.string.mt_error_NoSessionError_title,
                R.string.mt_error_NoSessionError_msg,
                code = 65001
            )

            error is InvalidSessionErrorOnBuy -> dialogLogin(
                R.string.mt_error_InvalidSessionErrorOnBuy_title,
                R.string.mt_error_InvalidSessionErrorOnBuy_msg,
                code = 134,
                logout = true
            )

            error is InvalidSessionError -> dialogLogin(
                R.string.mt_error_InvalidSessionError_title,
                R.string.mt_error_InvalidSessionError_msg,
                code = 65002,
                logout = true
            )

            // Transfer, plan and favorite errors pass the server-provided error.code through to
            // the dialog.
            error.type == ErrorType.TRANSFER_ERROR -> dialogTransferError(title, message, error.code)
            error.type == ErrorType.PLAN_NOT_FOUND -> dialogPlans(title, message, error.code)
            // These three payment cases show fixed codes 120, 121 and 171 instead of error.code.
            error.type == ErrorType.NO_ACTIVE_DEFAULT_PAYMENT -> dialogPayment(title, message, 120)
            error.type == ErrorType.PAYMENT_ERROR -> dialogPayment(title, message, 121)
            error.type == ErrorType.PAYMENT_AUTHORIZATION_REJECTED -> dialogPayment(
                title,
                message,
                171
            )

            // SEPA mandate errors reuse the recoverable payment dialog, with the same recovery
            // payload lookup.
            error.type == ErrorType.SEPA_MANDATE_APPROVAL_MISSING -> dialogPaymentRecoverableError(
                title,
                message,
                error.code,
                error.errors
            )

            error.type == ErrorType.PAYMENT_RECOVERABLE_ERROR -> dialogPaymentRecoverableError(
                title,
                message,
                error.code,
                error.errors
            )

            // A missing product group and an outdated payment bundle both lead to the same
            // reset-and-reload dialog.
            error.type == ErrorType.PRODUCT_GROUP_NOT_FOUND -> dialogProductBundleOutOfDate(
                title,
                message,
                error.code
            )

            error.type == ErrorType.PAYMENT_OUTDATED_PRODUCT_BUNDLE -> dialogProductBundleOutOfDate(
                title,
                message,
                error.code
            )

            error.type == ErrorType.FAVORITE_INVALID_ERROR -> dialogError(title, message, error.code)
            else -> {
                // The message resource is looked up again here without the fallback substitution,
                // to learn whether a specific message exists. If it does, the title may still be
                // null and is passed on as is. If it does not, the generic fallback, or
                // customFallback, takes over.
                val messageResId: Int? = error.toMessageResId(context)
                if (messageResId != null) {
                    val titleResId: Int? = error.toTitleResId(context)
                    AlertHelper.showErrorAlert(context, titleResId, messageResId, error.code)
                } else {
                    fallback(error, customFallback)
                }
            }
        }
    }

    /**
     * Flags are checked in priority order: underage, suspended, missing data, missing AGBs. For
     * example, a user who is both suspended and missing data sees only the suspension dialog. A
     * user error with none of these flags gets the generic user dialog with code 113, which also
     * offers the Settings button.
     */
    private fun handleUserError(error: UserError) {
        when {
            error.isNotFullAge -> dialogError(
                R.string.mt_error_not_full_age_title,
                R.string.mt_error_not_full_age_msg,
                code = 107
            )

            error.suspended -> dialogSuspended()
            error.missingData -> dialogMissingData(
                R.string.mt_error_missing_data_title,
                R.string.mt_error_missing_data_msg,
                code = 111
            )

            error.missingAgbs.isNotEmpty() -> {
                // The dialog receives the full list of unaccepted AGBs from the error.
                AgbDialog(context, error.missingAgbs, navigator!!).show()
            }

            else -> dialogMissingData(
                R.string.mt_error_user_title,
                R.string.mt_error_user_msg,
                code = 113
            )
        }
    }

    /**
     * Tapping the action first records a tracking event, then requests the PAYMENT action with the
     * user id read from SessionUseCase at tap time.
     */
    private fun showDialogPayment(titleResId: Int, messageResId: Int, code: Int) {
        AlertHelper.showActionAlert(
            context,
            titleResId,
            messageResId,
            code,
            actionResId = R.string.mt_error_pay_mlogin_show,
            action = {
                ValviNor.services.tracking.eventMLoginProfil()
                ValviNor.services.integrator.requestAction(MobitickAction.PAYMENT(sessionUseCase.getUserId()))
            },
        )
    }


    /**
     * The FAQ link is picked by app flavor: the test flavor gets the mt_help_faq_link_k resource,
     * every other flavor gets mt_help_faq_link_p. The string is resolved when the dialog is built,
     * and the secondary button opens it.
     */
    fun dialogTransferError(titleResId: Int, messageResId: Int, code: Int?) {
        val uri = if (ValviNor.services.integrator.appInfos.appFlavor.isFlavorTest()) {
            context.getString(R.string.mt_help_faq_link_k)
        } else {
            context.getString(R.string.mt_help_faq_link_p)
        }

        AlertHelper.showActionAlert(
            context,
            titleResId,
            messageResId,
            code,
            secondaryActionResId = R.string.mt_error_faq,
            secondaryAction = {
                uri.openUrl(context)
            },
        )
    }
}
