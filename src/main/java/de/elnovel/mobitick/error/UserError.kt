/*
 * REST error for user problems, with HTTP 400 by default and flags for suspension, age and missing
 * data.
 */
package de.elnovel.mobitick.error

class UserError(
        type: ErrorType,
        httpStatus: Int = 400,
        code: Int? = null,
        message: String,
        cause: Throwable? = null,
        val suspended: Boolean = false,
        val isNotFullAge: Boolean = false,
        val missingData: Boolean = false
) : RestError(type, httpStatus, code, null, message, cause) {
    /**
     * Prints only three fields, leaving out code and isNotFullAge.
     */
    override fun toString(): String {
        return "UserError(suspended=$suspended,missingData=$missingData,message=$message)"
    }
}
