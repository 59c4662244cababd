/*
 * Declares an empty final class in this package; it has no fields or methods.
 */
package app.drawable;

public final class DrawableHelper {

}
