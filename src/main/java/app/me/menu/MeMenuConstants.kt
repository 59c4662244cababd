/*
 * Declares an empty MeMenuConstants class with no members.
 */
package app.me.menu

class MeMenuConstants
