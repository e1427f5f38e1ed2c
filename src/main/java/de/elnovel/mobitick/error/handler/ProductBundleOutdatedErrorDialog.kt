/*
 * Error dialog whose close button is relabelled to lead to the product list, with
 * closeButtonCallback attached to it. The code defaults to 666.
 */
package de.elnovel.mobitick.error.handler

import de.elnovel.mobitick.R

class ProductBundleOutdatedErrorDialog(
        titleResId: Int,
        messageResId: Int,
        override val code: Int = 666,
        closeButtonCallback: (() -> Unit)? = null
) : ErrorDialog(titleResId = titleResId,
        messageResId = messageResId,
        closeButtonText = R.string.mt_error_goto_product_list,
        closeButtonCallback = closeButtonCallback), HasErrorCode
