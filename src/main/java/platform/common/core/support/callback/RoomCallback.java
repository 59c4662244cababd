package platform.common.core.support.callback;

/** Hears how a room request ended; onResult, when called, comes before onSuccess or onFailure. */
public interface RoomCallback {
    void onSuccess();

    void onFailure();

    default void onResult(Object result) {
    }
}
