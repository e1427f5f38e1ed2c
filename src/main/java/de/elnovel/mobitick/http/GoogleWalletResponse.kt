package de.elnovel.mobitick.http

/** token: the signed wallet object handed to the Pay API. */
class GoogleWalletResponse(val token: String)
