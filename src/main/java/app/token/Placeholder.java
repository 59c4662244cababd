/*
 * Empty class in the token package, with no fields or methods.
 */
package app.token;

public class Placeholder {
}
