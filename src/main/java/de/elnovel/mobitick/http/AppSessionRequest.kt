/*
 * Wraps one mutable session string; as a plain class it compares by reference.
 */
package de.elnovel.mobitick.http

class AppSessionRequest(var session: String)
