/*
 * Error dialog that shows the login logo and holds a loginCallback. The code defaults to 666.
 */
package de.elnovel.mobitick.error.handler

import de.elnovel.mobitick.R

class LoginErrorDialog(
        titleResId: Int,
        messageResId: Int,
        override val code: Int = 666,
        val loginCallback: () -> Unit
) : ErrorDialog(titleResId = titleResId,
        messageResId = messageResId,
        dialogIcon = R.drawable.mlogin_logo), HasErrorCode
