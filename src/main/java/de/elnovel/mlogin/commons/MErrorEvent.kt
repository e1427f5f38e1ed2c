/*
 * Event carrying an error message, which MEvent turns into an ERROR intent.
 */
package de.elnovel.mlogin.commons

class MErrorEvent(val msg: String) : MEvent(MEventType.ERROR)
