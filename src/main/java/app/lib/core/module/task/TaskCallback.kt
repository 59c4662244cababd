package app.lib.core.module.task

/** Work handed to TaskRunner. */
interface TaskCallback {
    fun onRun(canceled: Boolean)
}
