/*
 * Both helpers post the block to the main looper's queue, so it runs later even when called from
 * the main thread.
 */
package de.elnovel.mobitick.reactive

import android.os.Handler
import android.os.Looper

fun (() -> Unit).invokeOnMainThread() {
    val handler = Handler(Looper.getMainLooper())
    handler.post(Runnable { invoke() })
}

fun runOnMainThread(block: () -> Unit) {
    val handler = Handler(Looper.getMainLooper())
    handler.post(Runnable { block.invoke() })
}
