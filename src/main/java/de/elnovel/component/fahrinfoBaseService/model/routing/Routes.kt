/*
 * Holds Route results, a status that is 0 unless set, and optional messages.
 */
package de.elnovel.component.fahrinfoBaseService.model.routing

data class Routes(var routes: List<Route>,
                  var status: Int = 0,
                  var messages: List<String>? = null)
