/*
 * Extension on c_2 that ignores its receiver and returns f_2.l().
 */
package app.cache

import app.cache.c_2
import app.cache.f_2

fun c_2.getCache(): f_2 {
    return f_2.l()
}
