// Stand-in for PictureSelector 2.x's CustomDialog: a dialog of the given layout, style and window size.
package com.luck.picture.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

public class CustomDialog extends Dialog {
    public CustomDialog(Context context, int width, int height, int layout, int style) {
        super(context, style);
        setContentView(layout);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = width;
        params.height = height;
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
    }
}
