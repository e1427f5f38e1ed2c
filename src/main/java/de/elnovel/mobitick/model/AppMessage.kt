/*
 * Pairs a message text with its type; the type is INFO unless a caller passes another one.
 */
package de.elnovel.mobitick.model

class AppMessage(val message: String, val type: AppMessageType = AppMessageType.INFO)
