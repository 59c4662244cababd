/*
 * Declares an empty class with no members, state or behavior.
 */
package app.misc.marker

class EmptyMarkerF {

}
