/*
 * Declares an empty final class in this package, with no members.
 */
package app.util2;

public final class AppHelper {

}
