package app.tasks

import java.util.concurrent.Executor

/**
 * Internal executor that runs tasks directly on the calling thread.
 */
internal object DirectExecutor : Executor {
    /**
     * Runs the command on the calling thread before returning, so any exception reaches the caller
     * of execute.
     */
    override fun execute(command: Runnable) {
        command.run()
    }
}
