/*
 * Declares a class with no fields, methods, constructor logic or state.
 */
package app.privacy

class EmptyMarkerB
