// Stand-in for AndroidX fragment's FragmentActivity (served only as an AAR): its fragments live in the platform manager.
package androidx.fragment.app;

import androidx.core.app.ComponentActivity;

public class FragmentActivity extends ComponentActivity {
    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }
}
