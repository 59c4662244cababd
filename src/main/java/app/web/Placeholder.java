/*
 * Declares an empty public class with no fields or methods.
 */
package app.web;

public class Placeholder {
}
