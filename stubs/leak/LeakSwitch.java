// Stand-in for the leak-collection library's switch; there is no collection to turn on or off.
package leak;

public class LeakSwitch {

    public static void setEnabled(boolean on) {
    }
}
