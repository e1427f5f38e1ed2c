/*
 * Bundles a throwable with an isContinue flag for callers to read.
 */
package de.rendavia.ui.cibo

data class ErrorInfo(
	val throwable: Throwable,
	val isContinue: Boolean
)
