/*
 * Empty class with only a public no-argument constructor and no state.
 */
package app.anti;

public class AntiPlaceholder {
    public AntiPlaceholder() {
    }
}
