package app.core.page

/** A part of a screen that works for its host (a fragment or an activity). */
abstract class BasePage<T>(protected val host: T)
