// Stand-in for the Android-Image-Cropper view: shows the bitmap; with no crop window, the async
// crop hands back the whole bitmap as the cropped image.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    private Bitmap bitmap;
    private OnCropImageCompleteListener listener;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        this.listener = listener;
    }

    public void getCroppedImageAsync() {
        final Bitmap cropped = bitmap;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onCropImageComplete(this, new CropResult(cropped));
            }
        });
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    public static class CropResult {
        private final Bitmap bitmap;

        CropResult(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        /** The cropped bitmap, or null when there was none. */
        public Bitmap 䳐() {
            return bitmap;
        }
    }
}
