/*
 * Declares HttpMarker, an empty class with no members or behaviour.
 */
package app.http.meta

class HttpMarker
