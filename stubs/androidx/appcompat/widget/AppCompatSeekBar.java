// Stand-in for AndroidX appcompat's AppCompatSeekBar (served only as an AAR): a platform SeekBar.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class AppCompatSeekBar extends SeekBar {
    public AppCompatSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
