/*
 * Holds an authcode and verificationCode pair, both mutable and non-null.
 */
package de.elnovel.mobitick.http

class AppMLoginRequest(var authcode: String, var verificationCode: String)
