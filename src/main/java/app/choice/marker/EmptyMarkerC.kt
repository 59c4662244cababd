/*
 * Declares an empty class with no members, state or behavior.
 */
package app.choice.marker

class EmptyMarkerC {

}
