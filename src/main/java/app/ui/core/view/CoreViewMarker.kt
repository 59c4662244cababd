/*
 * Declares an empty class in the core view package, holding no fields, constructor parameters or
 * methods.
 */
package app.ui.core.view

class CoreViewMarker
