/*
 * Declares an empty RoomSearchConstants class with no members.
 */
package app.room.search.model

class RoomSearchConstants
