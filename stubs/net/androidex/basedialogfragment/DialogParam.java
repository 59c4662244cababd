// Stand-in for the basedialogfragment library's DialogParam: the window settings a dialog's params carry.
package net.androidex.basedialogfragment;

public class DialogParam {
    public boolean cancelable = true;
    public int gravity = android.view.Gravity.CENTER;
    public int layoutResource;
    public int dialogHeight;
    public int dialogWidth;
    public float dimAmount = 0.5f;
}
