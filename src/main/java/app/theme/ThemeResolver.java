/*
 * Picks one of two style ids by dark mode, for dialog type 80 only; any other type yields -1.
 */
package app.theme;

public class ThemeResolver {

    public static int getStyleId(int dialogType, boolean darkMode) {
        if (dialogType != 80) {
            return -1;
        }

        if (darkMode) {
            return 2130772099;
        } else {
            return 2130772100;
        }
    }
}
