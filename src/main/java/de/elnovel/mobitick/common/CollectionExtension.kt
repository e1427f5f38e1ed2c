/*
 * Returns the indices of elements that match a predicate, e.g. [3,8,5] with >4 gives [1,2].
 */
package de.elnovel.mobitick.common

fun <T> List<T>.indicesMatching(matcher: (T) -> Boolean): List<Int> =
    mapIndexed { index, element -> index.takeIf { matcher(element) } }.filterNotNull()
