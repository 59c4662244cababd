/*
 * Declares an empty class with no members, state or behavior.
 */
package app.user.level.marker

class EmptyMarkerB {

}
