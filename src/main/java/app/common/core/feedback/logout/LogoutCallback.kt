package app.common.core.feedback.logout

/** A task that LogoutHelper runs after its delay; canceled is true when it was removed first. */
abstract class LogoutCallback {
    abstract fun onResult(canceled: Boolean)
}
