package app.core.base.data.feedback.model.noble

/** Announces that the noble grade of the user uid changed. */
data class NobleChangeBroadcast(val uid: Long)
