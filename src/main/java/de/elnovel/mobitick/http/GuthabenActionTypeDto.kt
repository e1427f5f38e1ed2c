/*
 * Two constants, CREATE and CONSUME, naming the kind of a Guthaben action.
 */
package de.elnovel.mobitick.http

enum class GuthabenActionTypeDto {
	CREATE,
	CONSUME
}
