/*
 * Pairs a config key with a nullable string value and its declared type.
 */
package de.elnovel.mobitick.http

class RemoteConfigDto(
    val configkey: RemoteConfigKeyDto,
    val value: String?,
    val type: RemoteConfigTypeDto,
)
