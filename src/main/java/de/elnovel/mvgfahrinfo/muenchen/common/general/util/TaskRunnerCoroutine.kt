/*
 * Builds a BackgroundTasks.TaskRunner from the shared executor and the startup flag, then calls
 * its run directly in this suspend function.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.general.util

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.runTaskRunner(isStartup: Boolean) {
    val taskRunner = BackgroundTasks.TaskRunner(BackgroundTasks.executor, isStartup)
    taskRunner.run()
}
