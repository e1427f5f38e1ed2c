/*
 * Invoking it calls run on each BackgroundTasks.taskList entry, in list order.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.general.util

internal object RunTasksLambda : () -> Unit {
    override fun invoke() {
        runAll()
    }

    fun runAll() {
        for (task in BackgroundTasks.taskList) {
            task.run()
        }
    }
}
