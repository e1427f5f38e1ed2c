package de.elnovel.mobitick.error

import de.elnovel.mobitick.error.handler.ErrorContext
import yf.f_2

interface HasErrorStream {

    /**
     * QueueErrorHandler emits a pair of nulls once no error remains.
     */
    val errorFlow: f_2<Pair<Throwable?, ErrorContext?>>
}
