// Stand-in for the basedialogfragment library's BaseDialogFragment: a DialogFragment sized by its subclass, its params parceled in the arguments.
package net.androidex.basedialogfragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import org.parceler.Parcels;

public abstract class BaseDialogFragment<P extends DialogParam> extends DialogFragment {
    /** Arguments key of the wrapped params. */
    public static final String PARAM = "dialog_param";

    public abstract int 撙();

    public int 岯() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    public int 䜬() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    public float 䂪() {
        return 0.5f;
    }

    public P 姣() {
        Bundle args = getArguments();
        return args == null || !args.containsKey(PARAM) ? null : Parcels.unwrap(args.getParcelable(PARAM));
    }

    public void 宅() {
        dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(撙(), container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        getDialog().setCancelable(isCancelable());
        getDialog().setCanceledOnTouchOutside(isCancelable());
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams params = window.getAttributes();
        P param = 姣();
        params.gravity = param == null ? android.view.Gravity.CENTER : param.gravity;
        params.width = 岯();
        params.height = 䜬();
        params.dimAmount = 䂪();
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
}
