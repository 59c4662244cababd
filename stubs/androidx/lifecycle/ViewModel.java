// Stand-in for AndroidX lifecycle-viewmodel's ViewModel (served only as an AAR): cleared once when its owner is destroyed.
package androidx.lifecycle;

public abstract class ViewModel {
    private boolean cleared;
    private final java.util.List<Runnable> onClear = new java.util.ArrayList<>();

    /** Runs when the ViewModel is cleared (the viewModelScope is cancelled this way). */
    void addOnClear(Runnable action) {
        onClear.add(action);
    }

    protected void onCleared() {
    }

    /** Called by the owner's store when the owner is destroyed; onCleared runs once. */
    public final void clear() {
        if (!cleared) {
            cleared = true;
            onCleared();
            for (Runnable action : onClear) {
                action.run();
            }
        }
    }
}
