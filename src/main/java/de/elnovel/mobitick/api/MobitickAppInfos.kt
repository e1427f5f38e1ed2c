/*
 * Holds fixed app metadata; empty() gives an instance with every string empty and version code 0.
 */
package de.elnovel.mobitick.api

class MobitickAppInfos(
    val appName: String,
    val appVersion: String,
    val appFlavor: String,
    val appStartupUrl: String,
    val mloginVersion: String,
    val appVersionCode: Int
) {
    companion object {
        fun empty() = MobitickAppInfos("", "", "", "", "", 0)
    }
}
