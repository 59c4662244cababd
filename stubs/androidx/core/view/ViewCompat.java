// Stand-in for AndroidX core's ViewCompat (served only as an AAR): the platform calls it wraps.
package androidx.core.view;

import android.view.View;
import android.view.ViewPropertyAnimator;

public final class ViewCompat {
    private ViewCompat() {
    }

    public static ViewPropertyAnimator animate(View view) {
        return view.animate();
    }

    public static void postInvalidateOnAnimation(View view) {
        view.postInvalidateOnAnimation();
    }
}
