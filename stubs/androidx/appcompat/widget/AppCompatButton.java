// Stand-in for AndroidX appcompat's AppCompatButton (served only as an AAR): a platform Button.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class AppCompatButton extends Button {
    public AppCompatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
