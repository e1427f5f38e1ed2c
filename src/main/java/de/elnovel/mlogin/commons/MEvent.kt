/*
 * Defines the events passed between components as Intents. The companion builds an intent whose
 * action is the given target and whose extras hold the event type as an enum ordinal plus a token
 * or a message. fromIntent turns such an intent back into the matching event.
 */
package de.elnovel.mlogin.commons

import android.content.Intent
import de.elnovel.mlogin.MAccessToken

sealed class MEvent(val type: MEventType) {
    companion object {

        private const val KEY_TYPE = "KEY_TYPE"
        private const val KEY_ACCESS_TOKEN = "KEY_ACCESS_TOKEN"
        private const val KEY_ERROR_MSG = "KEY_ERROR_MSG"

        /**
         * Yields null for a null intent, an unknown type, or an empty token or message; a non-null
         * intent must carry extras.
         */
        fun fromIntent(intent: Intent?): MEvent? {
            if (intent == null) return null
            // -1 matches no ordinal, so an intent without a type falls through to null.
            val type = intent.extras!!.getInt(KEY_TYPE, -1)

            if (type == MEventType.TOKEN_EXPIRED.ordinal) {
                val token = intent.extras!!.getString(KEY_ACCESS_TOKEN, "")
                if (token.isNullOrEmpty()) return null
                return MTokenExpiredEvent(MAccessToken(token))
            }
            if (type == MEventType.ACCESS_TOKEN.ordinal) {
                val token = intent.extras!!.getString(KEY_ACCESS_TOKEN, "")
                if (token.isNullOrEmpty()) return null
                return MAccessTokenEvent(MAccessToken(token))
            }
            if (type == MEventType.ERROR.ordinal) {
                val msg = intent.extras!!.getString(KEY_ERROR_MSG, "")
                if (msg.isNullOrEmpty()) return null
                return MErrorEvent(msg)
            }

            return null
        }

        private fun makeIntent(target: String, event: MEventType) : Intent {
            // The ordinal is the wire value, so reordering MEventType changes how existing intents
            // are read.
            return Intent(target).putExtra(KEY_TYPE, event.ordinal)
        }

        fun makeTokenExpiredIntent(target: String, event: MTokenExpiredEvent): Intent {
            return makeIntent(target, MEventType.TOKEN_EXPIRED).putExtra(KEY_ACCESS_TOKEN, event.accessToken.accessToken)
        }

        fun makeAccessTokenIntent(target: String, event: MAccessTokenEvent): Intent {
            return makeIntent(target, MEventType.ACCESS_TOKEN).putExtra(KEY_ACCESS_TOKEN, event.accessToken.accessToken)
        }

        fun makeErrorIntent(target: String, msg: String) : Intent {
            return makeIntent(target, MEventType.ERROR).putExtra(KEY_ERROR_MSG, msg)
        }
    }
}
