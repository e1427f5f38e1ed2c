/*
 * Lists the three kinds an AppMessage can have: INFO, SUCCESS or ERROR.
 */
package de.elnovel.mobitick.model

enum class AppMessageType { INFO, SUCCESS, ERROR }
