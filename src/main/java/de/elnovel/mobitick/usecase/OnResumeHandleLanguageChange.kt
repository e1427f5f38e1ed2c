/*
 * Resume handler that reacts to a change of language.
 */
package de.elnovel.mobitick.usecase

interface OnResumeHandleLanguageChange : OnResumeHandle {
    fun onLanguageChange()
}
