// Stand-in for AndroidX fragment's FragmentManager (served only as an AAR): a view of the activity's android.app.FragmentManager.
package androidx.fragment.app;

import android.app.FragmentTransaction;

/**
 * beginTransaction returns the platform android.app.FragmentTransaction, not androidx's
 * FragmentTransaction; androidx Fragments here are platform fragments, so that transaction accepts
 * them.
 */
public class FragmentManager {
    private final android.app.FragmentManager manager;

    public FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction beginTransaction() {
        return manager.beginTransaction();
    }

    public Fragment findFragmentByTag(String tag) {
        android.app.Fragment fragment = manager.findFragmentByTag(tag);
        return fragment instanceof Fragment ? (Fragment) fragment : null;
    }

    public Fragment findFragmentById(int id) {
        android.app.Fragment fragment = manager.findFragmentById(id);
        return fragment instanceof Fragment ? (Fragment) fragment : null;
    }

    public boolean isStateSaved() {
        return manager.isStateSaved();
    }

    public void popBackStack() {
        manager.popBackStack();
    }
}
