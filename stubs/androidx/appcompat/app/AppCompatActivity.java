// Stand-in for AndroidX appcompat's AppCompatActivity (served only as an AAR).
package androidx.appcompat.app;

import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
