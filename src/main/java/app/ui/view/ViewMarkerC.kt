/*
 * Declares a class with an empty body, leaving it without fields, state or methods of its own.
 */
package app.ui.view

class ViewMarkerC {
}
