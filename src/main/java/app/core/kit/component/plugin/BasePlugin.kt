package app.core.kit.component.plugin

/** A part of a screen: the screen creates it and runs onCreate once its views exist. */
abstract class BasePlugin {
    open fun onCreate() {
    }
}
