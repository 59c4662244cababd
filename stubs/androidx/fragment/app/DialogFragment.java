// Stand-in for AndroidX fragment's DialogFragment (served only as an AAR): a Fragment whose view is shown in a Dialog.
package androidx.fragment.app;

import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Style, theme, the cancelable flag and the dialog's own state are not saved with the fragment
 * here, so a recreated instance starts from the defaults; DialogFragment saves and restores all of
 * them.
 */
public class DialogFragment extends Fragment implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {
    public static final int STYLE_NORMAL = 0;
    public static final int STYLE_NO_TITLE = 1;
    public static final int STYLE_NO_FRAME = 2;
    public static final int STYLE_NO_INPUT = 3;

    private int style = STYLE_NORMAL;
    private int theme;
    private boolean cancelable = true;
    private Dialog dialog;
    private boolean viewDestroyed;
    private boolean dismissed;

    public void setStyle(int style, int theme) {
        this.style = style;
        if (style == STYLE_NO_FRAME || style == STYLE_NO_INPUT) {
            this.theme = android.R.style.Theme_Panel;
        }
        if (theme != 0) {
            this.theme = theme;
        }
    }

    public int getTheme() {
        return theme;
    }

    public void show(FragmentManager manager, String tag) {
        dismissed = false;
        manager.beginTransaction().add(this, tag).commit();
    }

    public void dismiss() {
        dismissInternal(false);
    }

    public void dismissAllowingStateLoss() {
        dismissInternal(true);
    }

    private void dismissInternal(boolean allowStateLoss) {
        if (dismissed) {
            return;
        }
        dismissed = true;
        if (dialog != null) {
            dialog.dismiss();
        }
        if (getFragmentManager() != null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction().remove(this);
            if (allowStateLoss) {
                transaction.commitAllowingStateLoss();
            } else {
                transaction.commit();
            }
        }
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), theme);
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        // A dialog is made even when the fragment is added into a container view. DialogFragment
        // shows in a dialog only when added without a container id, and otherwise returns the
        // normal inflater.
        dialog = onCreateDialog(savedInstanceState);
        switch (style) {
            case STYLE_NO_INPUT:
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // fall through
            case STYLE_NO_FRAME:
            case STYLE_NO_TITLE:
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                break;
            default:
                break;
        }
        return (LayoutInflater) dialog.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (dialog == null) {
            return;
        }
        View view = getView();
        if (view != null) {
            dialog.setContentView(view);
        }
        dialog.setOwnerActivity(getActivity());
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(this);
        dialog.setOnDismissListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (dialog != null) {
            viewDestroyed = false;
            dialog.show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (dialog != null) {
            dialog.hide();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (dialog != null) {
            viewDestroyed = true;
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!viewDestroyed) {
            dismissInternal(true);
        }
    }
}
