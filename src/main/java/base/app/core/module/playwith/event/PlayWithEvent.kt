package base.app.core.module.playwith.event

/** Something changed in the play-with tab (tab id), so its room list is to load again. */
class PlayWithEvent(val tabId: Int)
