/*
 * Success outcome that holds the parsed, non-null payload.
 */
package de.elnovel.mlogin.service

data class MSuccess<out T : Any>(val data: T) : MResult<T>()
