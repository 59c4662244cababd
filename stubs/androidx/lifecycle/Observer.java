// Stand-in for AndroidX lifecycle-livedata's Observer (served only as an AAR).
package androidx.lifecycle;

public interface Observer<T> {
    void onChanged(T value);
}
