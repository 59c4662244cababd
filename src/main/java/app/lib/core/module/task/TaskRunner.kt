package app.lib.core.module.task

import app.util.executor.BackgroundExecutor

/** Runs a TaskCallback after a delay, on the main thread (MAIN) or on the task thread (BACKGROUND). */
class TaskRunner {
    companion object {
        const val MAIN = 1
        const val BACKGROUND = 2

        fun run(delayMs: Long, thread: Int, callback: TaskCallback) {
            val handler = if (thread == MAIN) BackgroundExecutor.getMainHandler() else BackgroundExecutor.prepare("TaskRunner")
            handler.postDelayed({ callback.onRun(false) }, delayMs)
        }
    }
}
