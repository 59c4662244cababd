/*
 * Checks the two singleton voice-intro click listeners. On a view inside a FragmentActivity, each
 * listener shows an AudioRecordDialog. Tapping the dialog's record button changes its label, and
 * dismissing the dialog restores the start label once the looper runs. On a view with only the
 * application context, the listener opens no dialog.
 */
package com.duowan.makefriends.person.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import com.duowan.makefriends.common.ui.audio.AudioRecordDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VoiceIntroButtonTest {

    /**
     * Depth-first search that returns the first Button in child order, or null if there is none;
     * the dialog's record button is taken to be its first Button.
     */
    private static Button findButton(View v) {
        if (v instanceof Button) return (Button) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = findButton(((ViewGroup) v).getChildAt(i));
                if (b != null) return b;
            }
        }
        return null;
    }

    // The profile's voice-intro buttons open the recording dialog over their screen.
    @Test
    public void voiceIntroButtonsOpenTheRecorder() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Both listeners go through the same checks, each on a fresh view.
        for (View.OnClickListener listener : new View.OnClickListener[]{AudioRecordClickListener.INSTANCE, AudioUploadClickListener.INSTANCE}) {
            View button = new View(activity);
            button.setOnClickListener(listener);
            button.performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof AudioRecordDialog);
            assertTrue(dialog.isShowing());
            Button record = findButton(dialog.getWindow().getDecorView());
            record.performClick();
            assertEquals("停止录音", record.getText().toString());
            dialog.dismiss();
            // The label resets only after the looper runs, so the reset is posted on dismiss
            // rather than done at once.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("开始录音", record.getText().toString());
        }
    }

    // A button outside any screen reports the tap but opens nothing.
    @Test
    public void buttonWithoutScreenOpensNothing() {
        // The application context is not an activity, so there is no screen to host a dialog; with
        // no dialog shown in this test, getLatestDialog stays null.
        View button = new View(RuntimeEnvironment.getApplication());
        button.setOnClickListener(AudioRecordClickListener.INSTANCE);
        button.performClick();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
