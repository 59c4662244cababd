// Stand-in for the Thunder audio/video engine: it keeps the one capture texture observer it is
// given, telling each its start (onInit) and its end (onRelease) as the engine's video thread would.
// It renders no video, so it has no frame to snapshot.
package com.thunder.livesdk;

public class ThunderEngine {

    public interface TextureObserver {
        void onInit();

        void onRelease();
    }

    private TextureObserver textureObserver;

    public synchronized int registerVideoCaptureTextureObserver(TextureObserver observer) {
        if (observer == textureObserver) {
            return 0;
        }
        if (textureObserver != null) {
            textureObserver.onRelease();
        }
        textureObserver = observer;
        if (observer != null) {
            observer.onInit();
        }
        return 0;
    }

    /** The video frame on show; null while no video is rendered. */
    public android.graphics.Bitmap snapshotVideo() {
        return null;
    }
}
