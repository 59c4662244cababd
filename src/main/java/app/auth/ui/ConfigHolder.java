/*
 * Declares an empty class with no fields, methods or state.
 */
package app.auth.ui;

public class ConfigHolder {
}
