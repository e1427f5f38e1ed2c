/*
 * Error type for the native login flow that can travel inside an Intent. toIntent stores the type
 * enum and the optional description as extras, and fromIntent reads them back into a new instance.
 * Shared instances without a description cover each type.
 */
package de.elnovel.mlogin.nativeui

import android.content.Intent

class MNativeException private constructor (val errType: Type, val errorDescription: String? = null): Throwable(errorDescription) {

    enum class Type(internal val desc: String) {
        INVALID_TOKEN("invalid_token"),
        TOKEN_EXPIRED("token_expired"),
        SERIALIZATION("serialization"),
        INTERNAL("internal")
    }

    override fun toString(): String {
        // A null description prints as empty, giving for example "TOKEN_EXPIRED " with a trailing
        // space.
        return "$errType ${errorDescription?: ""}"
    }

    companion object {
        private const val KEY_TYPE = "error"
        private const val KEY_ERROR_DESCRIPTION = "error_description"

        fun fromIntent(intent : Intent) : MNativeException {
            // The cast throws when the intent has no type extra.
            val type = intent.getSerializableExtra(KEY_TYPE) as Type
            val description = intent.getStringExtra(KEY_ERROR_DESCRIPTION)
            return MNativeException(type, description )
        }

        val INVALID_TOKEN = MNativeException(Type.INVALID_TOKEN)
        val TOKEN_EXPIRED = MNativeException(Type.TOKEN_EXPIRED)
        val INTERNAL = MNativeException(Type.INTERNAL)
        val SERIALIZATION = MNativeException(Type.SERIALIZATION)
    }

    fun toIntent(): Intent {
        val intent = Intent()
        // The enum is stored as a Serializable extra, which matches the getSerializableExtra read
        // in fromIntent.
        intent.putExtra(KEY_TYPE, errType)
        intent.putExtra(KEY_ERROR_DESCRIPTION, errorDescription)
        return intent
    }
}
