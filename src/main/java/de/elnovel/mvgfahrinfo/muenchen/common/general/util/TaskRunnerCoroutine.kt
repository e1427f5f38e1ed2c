package de.elnovel.mvgfahrinfo.muenchen.common.general.util

import kotlinx.coroutines.CoroutineScope as Scope

/**
 * Uses BackgroundTasks.executor and passes isStartup through to the TaskRunner.
 */
internal suspend fun Scope.runTaskRunner(isStartup: Boolean) {
    val taskRunner = BackgroundTasks.TaskRunner(BackgroundTasks.executor, isStartup)
    taskRunner.run()
}
