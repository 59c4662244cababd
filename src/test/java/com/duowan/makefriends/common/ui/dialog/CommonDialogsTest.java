/*
 * Shows each of the app's common dialogs in a Robolectric FragmentActivity, presses their buttons
 * and checks the callbacks they fire, what they show and whether they close. Fragment dialogs are
 * shown through their companion helpers or through show(), and the looper is idled after each show
 * or click so the pending fragment transactions are committed. One test also round-trips the
 * CommonConfirmDialog3Ex parameters through a Parcel via the Parceler-generated wrapper before
 * passing them to a dialog as arguments.
 */
package com.duowan.makefriends.common.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.duowan.xunyou.R;

import net.androidex.basedialogfragment.BaseDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonDialogsTest {

    /**
     * Overrides onConfirmClicked to count clicks. The class is public and static so the fragment
     * manager can create it again through a no-argument constructor.
     */
    public static class CountingDialog3 extends CommonConfirmDialog3 {
        int confirmed;

        @Override
        public void onConfirmClicked() {
            confirmed++;
        }
    }

    /**
     * setup() takes the activity through its lifecycle so its fragment manager accepts
     * transactions.
     */
    private static FragmentActivity host() {
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * DialogFragment.show commits its transaction asynchronously, so getDialog and the views are
     * read only after idling.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void confirmDialogShowsTipAndConfirmAnswersTrueThenDismisses() {
        FragmentActivity activity = host();
        List<Boolean> answers = new ArrayList<>();
        int[] dismissed = {0};
        // Arguments in order: message, tip, result callback (a Kotlin function, hence the Unit
        // return), confirm text, cancel text, dismiss callback.
        CommonConfirmDialog2 dialog = CommonConfirmDialog2.Companion.showWithTip(activity.getSupportFragmentManager(),
                "msg", "tip", isConfirm -> { answers.add(isConfirm); return kotlin.Unit.INSTANCE; },
                "OK", "No", () -> dismissed[0]++);
        idle();
        Dialog shown = dialog.getDialog();
        assertTrue(shown.isShowing());
        assertFalse(dialog.isCancelable());
        TextView tip = shown.findViewById(R.id.tv_confirm_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("tip", tip.getText().toString());
        assertEquals("No", ((TextView) shown.findViewById(R.id.tv_cancel)).getText().toString());

        // Confirm passes true exactly once, calls the dismiss callback once and closes the dialog.
        shown.findViewById(R.id.tv_confirm).performClick();
        idle();
        assertEquals(Arrays.asList(true), answers);
        assertEquals(1, dismissed[0]);
        assertFalse(shown.isShowing());
    }

    @Test
    public void toastConfirmCloseIconAnswersFalseAndEmptyTipConfirmDialogHidesTip() {
        FragmentActivity activity = host();
        List<Boolean> answers = new ArrayList<>();
        // The message is given as HTML markup; the view shows "hi", so the tags are rendered
        // rather than shown as text.
        ToastConfirmDialog toast = ToastConfirmDialog.Companion.show(activity.getSupportFragmentManager(), "<b>hi</b>",
                isConfirm -> { answers.add(isConfirm); return kotlin.Unit.INSTANCE; }, "OK", "");
        idle();
        TextView msg = toast.getDialog().findViewById(R.id.tv_confirm_msg);
        assertEquals("hi", msg.getText().toString());
        // The close icon gives false, the same answer a cancel gives.
        toast.getDialog().findViewById(R.id.iv_cancel).performClick();
        idle();
        assertEquals(Arrays.asList(false), answers);

        // A null tip leaves the tip view GONE. Cancel then removes the fragment, which is checked
        // through isAdded.
        CommonConfirmDialog2 plain = CommonConfirmDialog2.Companion.showWithColor(activity.getSupportFragmentManager(),
                "msg", null, "OK", "No", 0, null);
        idle();
        assertEquals(View.GONE, plain.getDialog().findViewById(R.id.tv_confirm_tip).getVisibility());
        plain.getDialog().findViewById(R.id.tv_cancel).performClick();
        idle();
        assertFalse(plain.isAdded());
    }

    @Test
    public void dialog3ParamsSurviveTheParcelAndOnlyConfirmShowsOneButton() {
        // Constructor order: confirm text, cancel text, message, tip, onlyConfirm, an int passed
        // as 0, request code.
        CommonConfirmDialog3Ex param = new CommonConfirmDialog3Ex("Go", "Back", "message", "a tip", true, 0, "code");
        Parcel parcel = Parcel.obtain();
        new CommonConfirmDialog3Ex$$Parcelable(param).writeToParcel(parcel, 0);
        // Writing leaves the position at the end, so it is reset to 0 before reading; recycle
        // hands the Parcel back to the pool after the read.
        parcel.setDataPosition(0);
        CommonConfirmDialog3Ex read = CommonConfirmDialog3Ex$$Parcelable.CREATOR.createFromParcel(parcel).getParcel();
        parcel.recycle();
        assertEquals("Go", read.getConfirmText());
        assertEquals("Back", read.getCancelText());
        assertEquals("message", read.getConfirmMsg());
        assertEquals("a tip", read.getConfirmTip());
        assertTrue(read.getOnlyConfirm());
        assertEquals("code", read.getRequestCode());

        FragmentActivity activity = host();
        CountingDialog3 dialog = new CountingDialog3();
        Bundle args = new Bundle();
        // The dialog reads its parameters from this argument key in the Parceler-wrapped form.
        args.putParcelable(BaseDialogFragment.PARAM, Parcels.wrap(param));
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), "d3");
        idle();
        View root = dialog.getView();
        assertEquals("message", ((TextView) root.findViewById(R.id.msg_content)).getText().toString());
        // With onlyConfirm true, the left button is hidden and the confirm text goes on the single
        // button.
        assertEquals(View.GONE, root.findViewById(R.id.left_btn).getVisibility());
        TextView single = root.findViewById(R.id.single_btn);
        assertEquals("Go", single.getText().toString());
        single.performClick();
        idle();
        // The single button reaches the overridden onConfirmClicked once and also removes the
        // fragment.
        assertEquals(1, dialog.confirmed);
        assertFalse(dialog.isAdded());
    }

    @Test
    public void selectDialogsPassTheChosenRowAndCancelPassesNothing() {
        FragmentActivity activity = host();
        List<String> picked = new ArrayList<>();
        // A null title hides the title view; the callback receives the item text of the clicked
        // row.
        SelectDialog2 select = new SelectDialog2(activity, null, Arrays.asList("a", "b"), null, false,
                item -> { picked.add(item); return kotlin.Unit.INSTANCE; });
        select.show();
        idle();
        assertEquals(View.GONE, select.findViewById(R.id.tv_title).getVisibility());
        ListView list = select.findViewById(R.id.from_gallery);
        // populateItems makes the ListView create its rows, so the click at position 1 has a row
        // to hit and picks "b".
        shadowOf(list).populateItems();
        assertTrue(shadowOf(list).performItemClick(1));
        assertEquals(Arrays.asList("b"), picked);
        assertFalse(select.isShowing());

        List<Integer> sources = new ArrayList<>();
        // Cancel passes nothing. The same dialog is shown again, and from_camera then passes
        // source 1 and closes it.
        SelectPictureDialog picture = new SelectPictureDialog(SelectPictureDialog.FROM_PERSONAL_BACKGROUND, activity, false,
                source -> { sources.add(source); return kotlin.Unit.INSTANCE; });
        picture.show();
        picture.findViewById(R.id.select_picture_cancel).performClick();
        assertTrue(sources.isEmpty());
        picture.show();
        picture.findViewById(R.id.from_camera).performClick();
        assertEquals(Arrays.asList(1), sources);
        assertFalse(picture.isShowing());
    }

    @Test
    public void loadingDialogCanBeClosedByBackButNotByOutsideTouch() {
        FragmentActivity activity = host();
        CommonLoadingDialog loading = CommonLoadingDialog.Companion.show(activity.getSupportFragmentManager());
        idle();
        Dialog shown = loading.getDialog();
        assertNotNull(shown);
        assertTrue(shown.isShowing());
        // Back can dismiss the loading dialog, but a touch outside it cannot.
        assertTrue(shadowOf(shown).isCancelable());
        assertFalse(shadowOf(shown).isCancelableOnTouchOutside());
    }
}
