// Stand-in for AndroidX fragment's Fragment (served only as an AAR): an android.app.Fragment with a Lifecycle.
package androidx.fragment.app;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

/**
 * The view's lifecycle begins only when getViewLifecycleOwner is first called, not when
 * onCreateView returns a view as in Fragment, and onDestroyView ends whichever owner exists at
 * that point.
 */
public class Fragment extends android.app.Fragment implements LifecycleOwner {
    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);
    private ViewLifecycleOwner viewLifecycleOwner;

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    /** The lifecycle of the fragment's view: begun on first use at the fragment's state, ended with the view. */
    public LifecycleOwner getViewLifecycleOwner() {
        // If this is called with no view, before onCreateView or after onDestroyView, it makes a
        // new owner and raises it to the fragment's state; Fragment throws IllegalStateException
        // instead.
        if (viewLifecycleOwner == null) {
            viewLifecycleOwner = new ViewLifecycleOwner();
            while (viewLifecycleOwner.registry.getCurrentState().compareTo(lifecycle.getCurrentState()) < 0) {
                viewLifecycleEvent(Lifecycle.Event.upFrom(viewLifecycleOwner.registry.getCurrentState()));
            }
        }
        return viewLifecycleOwner;
    }

    private void viewLifecycleEvent(Lifecycle.Event event) {
        if (viewLifecycleOwner != null) {
            viewLifecycleOwner.registry.handleLifecycleEvent(event);
        }
    }

    private static final class ViewLifecycleOwner implements LifecycleOwner {
        final LifecycleRegistry registry = new LifecycleRegistry(this);

        @Override
        public Lifecycle getLifecycle() {
            return registry;
        }
    }

    public final android.content.Context requireContext() {
        android.content.Context context = getContext();
        if (context == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        }
        return context;
    }

    public final FragmentActivity requireActivity() {
        if (!(getActivity() instanceof FragmentActivity)) {
            throw new IllegalStateException("Fragment " + this + " not attached to a FragmentActivity.");
        }
        return (FragmentActivity) getActivity();
    }

    public final View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView() or this was called before onCreateView().");
        }
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
        viewLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        viewLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    public void onPause() {
        viewLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        super.onPause();
    }

    @Override
    public void onStop() {
        viewLifecycleEvent(Lifecycle.Event.ON_STOP);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        viewLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        viewLifecycleOwner = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        super.onDestroy();
    }
}
