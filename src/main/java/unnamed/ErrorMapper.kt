package unnamed

import de.cydenor.etmo.api.error.AndroidKeyStoreException
import de.cydenor.etmo.api.error.ErrorName
import de.cydenor.etmo.api.error.MoticsError
import de.cydenor.etmo.api.error.MoticsException
import java.io.IOException
import retrofit2.HttpException

/**
 * Turns a failure into the MoticsError the listeners get: an error the exception already names
 * first, then HTTP refusals (403, 406) as DeviceRejected, network failures, keystore failures,
 * else the cause's error.
 */
object ErrorMapper {
    fun toMoticsError(e: Throwable): MoticsError {
        if (e is MoticsException) {
            e.error?.let { return it }
        }
        return when (e) {
            is HttpException -> MoticsError(
                if (e.code() == 403 || e.code() == 406) ErrorName.DeviceRejected else ErrorName.Unknown,
                e.code(),
                e.message()
            )
            is IOException -> MoticsError(ErrorName.ConnectionFailed, -1, e.message)
            is AndroidKeyStoreException -> MoticsError(ErrorName.KeyStore, e.getCode(), e.message)
            else -> e.cause?.let { toMoticsError(it) } ?: MoticsError(ErrorName.Unknown, -1, e.message)
        }
    }
}
