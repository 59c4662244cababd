/*
 * Declares a class with no members, so instances differ only by identity and carry no data.
 */
package app.ui.core.base

class BaseMarkerB
