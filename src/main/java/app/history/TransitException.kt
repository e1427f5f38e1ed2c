package app.history

/**
 * Exception carrying a [detailMessage].
 * @see Exception
 */
class TransitException(detailMessage: String) : kotlin.Exception(detailMessage)
