/*
 * Base screen that opens a photo picker, optionally previews or crops the chosen photo, and
 * returns the resulting paths as the activity result. onCreate reads the crop and scale extras and
 * builds either the preview layout or an empty one. It then requests camera or storage permission;
 * the grant callback launches the subclass's pick intent. In preview mode, onActivityResult hands
 * the first path to PhotoController, whose onPreLoad and onPostLoad callbacks show a spinner and
 * then the bitmap; without preview, the paths are returned at once. Confirming either crops, after
 * the photo-pay check, and returns a saved temp JPEG, or returns the selected paths. selectedPaths
 * and resultDelivered are the state that onPause checks to cancel an undelivered selection.
 */
package com.duowan.makefriends.photo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.duowan.makefriends.MakeFriendsActivity;
import com.duowan.makefriends.framework.functionplugin.BasePluginManager;
import com.duowan.makefriends.framework.util.PermissionHelper;
import com.duowan.makefriends.person.pref.PersonPref;
import com.duowan.makefriends.photo.plugin.PhotoPayPlugin;
import com.duowan.makefriends.photo.plugin.PhotoPayPluginKt;
import com.duowan.makefriends.framework.util.FP;
import com.duowan.xunyou.R;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.util.ArrayList;

import kotlin.Unit;

import base.log.Logger;
import app.feedback.ToastMaker;
import shared.core.lib.common.data.photo.extras.PhotoExtras;
import app.common.core.feedback.pref.PrefLocator;
import shared.core.lib.image.BitmapUtils;
import app.file.storage.FileStorageUtils;
import app.core.service.ServiceLocator;

public abstract class BasePhotoActivity extends MakeFriendsActivity implements PhotoController.LoadPhotoListener {
    private static final String TAG = "BasePhotoActivity";

    public CropImageView cropImageView;
    public ZoomImageView zoomImageView;
    public View progressView;
    public int scaleWidth = 1000; // 裁剪输出的缩放宽度
    public boolean cropEnabled;
    /**
     * Set just before a success result is sent, so onPause does not cancel after delivery.
     */
    public boolean resultDelivered;
    /**
     * Holds the paths gathered from the picker or loader. After cropping, it is replaced by the
     * single temp-file path.
     */
    public final ArrayList<String> selectedPaths = new ArrayList<>();
    
    public CheckBox photoPayCheckBox;
    public BasePluginManager pluginManager = new BasePluginManager(this, new PhotoPayPlugin(this));
    //同步动态
    public TextView syncMomentText;
    public boolean syncMomentSwitch = true;
    //是否强制同步动态
    public boolean syncMoment = false;

    /**
     * Callers read the returned path list under this key.
     */
    public static final String selectedPhotosExtra = PhotoExtras.PHOTO_KEY;

    /**
     * Used both to launch the picker and to filter onActivityResult.
     */
    public abstract int getRequestCode();

    /**
     * A value of 1 picks the camera permission and any other value picks storage. It is also
     * echoed as the "type" extra in results built here.
     */
    public abstract int getPhotoType();

    /**
     * When false, no views or PhotoController are created and picked paths are returned without
     * loading.
     */
    public abstract boolean isPreviewEnabled();

    public abstract Intent createPickIntent();

    /**
     * In preview mode only the first path is loaded; otherwise all of them are returned.
     */
    public abstract ArrayList<String> getPickedPaths(Intent intent);


    /**
     * Created only in initViews, so it stays null when preview is disabled.
     */
    public PhotoController photoController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        whiteStatusBarColor();
        // Paired with the unregister call in onDestroy.
        ServiceLocator.register(this);
        // Defaults are cropping on and a 1000-pixel output width.
        cropEnabled = getIntent().getBooleanExtra("crop", true);
        scaleWidth = getIntent().getIntExtra("scale_width", 1000);
        if (isPreviewEnabled()) {
            initViews();
        } else {
            setContentView(R.layout.activity_photo_empty_layout);
        }

        String permission = getPhotoType() == 1 ? Manifest.permission.CAMERA : Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // The lambda runs onPermissionGranted, which opens the picker, and returns Unit to satisfy
        // the Kotlin function type.
        PermissionHelper.requestPermissionWithDetailResult(this,() -> { onPermissionGranted(); return kotlin.Unit.INSTANCE; },permission);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ServiceLocator.unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The size check keeps the screen alive while the picker is in front, because nothing is
        // selected yet. A loaded but unreturned photo is cancelled when the screen is paused.
        if(!resultDelivered && selectedPaths.size() > 0){
            cancelAndFinish();
        }
    }

    public final void initViews() {
        setContentView(R.layout.activity_photo_preview);
        cropImageView = findViewById(R.id.civ_preview);
        zoomImageView = findViewById(R.id.ivt_photo);
        progressView = findViewById(R.id.progress);
        photoPayCheckBox = findViewById(R.id.photo_check_box);
        // Cropping passes true, which routes through the photo-pay check before the crop starts.
        findViewById(R.id.tv_cropper_conform).setOnClickListener(v->{
            if (cropEnabled) {
                BasePhotoActivity.this.completeCrop(true);
            } else {
                returnSelectedPhoto();
            }
        });
        // Finishes without setting a result, unlike cancelAndFinish, so no "type" extra is
        // returned.
        findViewById(R.id.tv_cropper_cancel).setOnClickListener(v -> finish());

        syncMomentText = findViewById(R.id.tv_sync_moment);
        boolean photoSyncMomentSwitchState = PrefLocator.get(PersonPref.class).getPhotoSyncMomentSwitchState(true);
        Logger.info(TAG,"switchState-" + photoSyncMomentSwitchState);

        setSyncMomentSwitch(photoSyncMomentSwitchState);

        // The forced case leaves syncMomentSwitch false, hides the toggle and sets syncMoment;
        // otherwise syncMomentSwitch follows the saved preference.
        if(getIntent().getBooleanExtra("sync_moment", false)) {
            // 强制同步动态
            syncMomentSwitch = false;
            syncMomentText.setVisibility(View.GONE);
            syncMoment = true;

        } else {
            // 没有强制同步动态
            syncMomentSwitch = photoSyncMomentSwitchState;
        }

        PhotoPayPluginKt.setupPhotoPay(this,syncMoment);
        // Created last, with this activity as listener, so the load callbacks can reach the views
        // found above.
        photoController = new PhotoController(this, this);
    }

    /**
     * Keeps the flag and the checkbox icon in step: the selected drawable when open, the normal
     * one when closed.
     */
    public final void setSyncMomentSwitch(boolean open) {
        Logger.info(TAG,"changeSyncMomentSwitchState open-" + open);
        if(open) {
            syncMomentSwitch = true;
            syncMomentText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_check_sel,0,0,0);
        } else {
            syncMomentSwitch = false;
            syncMomentText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_check_nor,0,0,0);
        }
    }

    public final void selectPhoto() {
        try {
            // A failure to start the picker, for example no activity handling the intent, is only
            // logged and the screen stays open.
            startActivityForResult(createPickIntent(), getRequestCode());
        } catch (Exception e) {
            Logger.error(TAG, "selectPhoto fail:", e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (getRequestCode() == requestCode) {
            // Backing out of the picker also cancels this screen.
            if (resultCode != RESULT_OK) {
                cancelAndFinish();
            } else {
                ArrayList<String> paths = getPickedPaths(data);
                if (isPreviewEnabled()) {
                    // An empty pick leaves the screen open with nothing loaded.
                    if (!FP.isEmptyCollection(paths)) {
                        photoController.loadPhoto(paths.get(0), false);
                    }
                } else {
                    // Without preview, every picked path is appended and returned immediately.
                    selectedPaths.addAll(paths);
                    returnSelectedPhoto();
                }
            }
        }
    }

    @Override
    public void onPreLoad() {
        if (isPreviewEnabled()) {
            zoomImageView.setVisibility(View.GONE);
            cropImageView.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onPostLoad(String path, Bitmap bitmap) {
        // The path is recorded before the bitmap check, so the non-preview branch returns it.
        selectedPaths.add(path);
        if (bitmap == null) {
            cancelAndFinish();
        } else if (isPreviewEnabled()) {
            if (cropEnabled) {
                zoomImageView.setVisibility(View.GONE);
                cropImageView.setVisibility(View.VISIBLE);
                Bitmap validBitmap = bitmap;
                // Bitmap.getConfig returns null for formats outside the public enum, so the bitmap
                // is converted to RGB_565 before the crop view receives it.
                if (bitmap.getConfig() == null) {
                    validBitmap = BitmapUtils.convertConfig(bitmap, Bitmap.Config.RGB_565);
                }
                cropImageView.setImageBitmap(validBitmap);
            } else {
                zoomImageView.setVisibility(View.VISIBLE);
                zoomImageView.setImageBitmap(bitmap);
                cropImageView.setVisibility(View.GONE);
            }
            progressView.setVisibility(View.GONE);
        } else {
            // Without preview, the loaded path is returned immediately.
            returnSelectedPhoto();
        }

    }

    /**
     * With true, the pay plugin decides first; a positive answer comes back through
     * onPhotoPayResult as completeCrop(false). With false, the listener is set before
     * getCroppedImageAsync so its completion reaches returnCroppedImage. Only exceptions thrown
     * while starting are caught here and shown as a toast.
     */
    public final void completeCrop(Boolean isPhotoPayChecked) {
        try {
            if (isPhotoPayChecked){
                PhotoPayPluginKt.checkPhotoPay(this,result -> onPhotoPayResult(result));
            } else {
                cropImageView.setOnCropImageCompleteListener(this::returnCroppedImage);
                cropImageView.getCroppedImageAsync();
            }
        } catch (Exception e) {
            Logger.error(TAG, "->completeCrop error:", e);
            ToastMaker.showType2ToastWithContext(this, "图片异常,请选择其他图片");
        }
    }

    private void returnCroppedImage(CropImageView view, CropImageView.CropResult result) {
        Logger.info(TAG, "setOnCropImageCompleteListener scaleWidth-" + scaleWidth);
        // A null crop output returns nothing and leaves the screen open.
        if (result.䳐() == null) return;
        // Seconds-based name, so a timestamp of 123456 gives photo_clip_temp123456.jpg.
        long timeStamp = System.currentTimeMillis() / 1000;
        File tempFile = FileStorageUtils.getAppFile(view.getContext(),
                "photo_clip_temp" + timeStamp + ".jpg");
        // The controller writes the cropped bitmap, using scaleWidth, to the temp path, then is
        // released.
        photoController.saveCroppedImage(view.getContext(), result.䳐(),
                scaleWidth, tempFile.getPath());
        photoController.release();
        resultDelivered = true;
        boolean isNeedCommonCamera = getIntent().getBooleanExtra("not_common_camera", false);
        Intent intent = new Intent();
        // The result carries only the cropped file, not the original pick.
        selectedPaths.clear();
        selectedPaths.add(tempFile.getPath());
        intent.putStringArrayListExtra(selectedPhotosExtra, selectedPaths);
        intent.putExtra("type", getPhotoType());
        intent.putExtra("not_common_camera", isNeedCommonCamera);
        // Only the crop path reports the sync switch and the pay checkbox state.
        intent.putExtra("sync_moment_switch", syncMomentSwitch);
        intent.putExtra("photo_pay",photoPayCheckBox.isChecked());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Returns the paths as they stand, without the sync or pay extras.
     */
    public final void returnSelectedPhoto() {
        resultDelivered = true;
        boolean isNeedCommonCamera = getIntent().getBooleanExtra("not_common_camera", false);
        Intent intent = new Intent();
        intent.putStringArrayListExtra(selectedPhotosExtra, selectedPaths);
        intent.putExtra("type", getPhotoType());
        intent.putExtra("not_common_camera", isNeedCommonCamera);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public void cancelAndFinish() {
        // The null check covers non-preview mode, where no controller exists.
        if (photoController != null) photoController.cancel();
        Intent intent = new Intent().putExtra("type", getPhotoType());
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public void whiteStatusBarColor() {
        // A light status bar with dark icons needs API 23, so older versions keep the default
        // colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(android.graphics.Color.WHITE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * 获得权限后选择图片
     */
    private Object onPermissionGranted() {
        selectPhoto();
        return null;
    }

    /**
     * 付费选项回调
     */
    private Unit onPhotoPayResult(Boolean isPay) {
        // A negative answer leaves the crop view open for another try.
        if (isPay){
            completeCrop(false);
        }
        return null;
    }
}
