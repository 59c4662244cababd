// Stand-in for the leak-collection library's switch: holds whether collection is on.
package leak;

public class LeakSwitch {
    private static volatile boolean enabled = true;

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
