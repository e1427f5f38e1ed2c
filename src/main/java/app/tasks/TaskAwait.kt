package app.tasks

import java.util.concurrent.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

/**
 * Waits for the task to complete. If the task completes successfully, either the result
 * will be returned or a [CancellationException] will be thrown if the task was canceled. If the
 * task fails, the exception will be thrown.
 */
suspend fun <T> Task<T>.awaitTask(): T {
    return awaitTaskInternal(null)
}


private suspend fun <T> Task<T>.awaitTaskInternal(
        cancellationTokenSource: CancellationTokenSource?
): T {

    // An already finished task is resolved without suspending, and a stored exception takes
    // precedence over cancellation.
    if (isComplete) {
        val e = exception
        return when {
            e != null -> throw e
            isCanceled -> throw CancellationException("Task $this was cancelled normally.")
            else -> result
        }
    }

    // The DirectExecutor resumes the coroutine on whichever thread completes the task.
    return suspendCancellableCoroutine { cont ->
        addOnCompleteListener(
                DirectExecutor,
                object : OnCompleteListener<T> {
                    override fun onComplete(task: Task<T>) {
                        val e = task.exception
                        if (e == null) {
                            if (task.isCanceled) {
                                // A canceled task cancels the coroutine, so the awaiting caller
                                // receives a CancellationException.
                                cont.cancel(null)
                            } else {
                                cont.resume(task.result)
                            }
                        } else {
                            cont.resumeWithException(e)
                        }
                    }
                }
        )
    }
}
