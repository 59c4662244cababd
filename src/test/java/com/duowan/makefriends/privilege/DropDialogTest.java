/*
 * Enters a room through IRoomProvider and builds RoomChatActivity from the intent it started. It
 * then delivers a RoomChat dropGift push through Hydra and finds the resulting DropDialog in the
 * room's fragment manager by an empty tag. The test checks the countdown and that a later push
 * replaces an open dialog.
 */
package com.duowan.makefriends.privilege;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.duowan.makefriends.common.provider.room.IRoomProvider;
import com.duowan.makefriends.room.RoomChatActivity;
import com.hydra.Hydra;
import com.irpcservice.Message;
import com.irpcservice.ServiceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;

import app.core.service.ServiceLocator;

@RunWith(RobolectricTestRunner.class)
public class DropDialogTest {

    private static RoomChatActivity enter() {
        // enterRoom starts the room screen from the application, so its intent is taken from the
        // application's queue of started activities.
        ServiceLocator.get(IRoomProvider.class).enterRoom(RuntimeEnvironment.getApplication(), 11L, 22L, "", 1, 36);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        RoomChatActivity room = Robolectric.buildActivity(RoomChatActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return room;
    }

    private static DropDialog dropGiftEvent(RoomChatActivity room) {
        // The gift count of 3 is where the countdown starts, matching the "3" asserted later.
        String json = "{\"gifts\":[{\"uri\":\"\",\"count\":3}],\"color\":16724838,\"reportUrl\":\"\"}";
        Hydra.hydra().deliver(new ServiceId("RoomChat", "dropGift"), "lpfm2_room",
                new Message("", new Message.Body(json.getBytes(StandardCharsets.UTF_8), "json"), "t", new HashMap<>()));
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is added under the empty tag, so it is looked up by "".
        return (DropDialog) room.getSupportFragmentManager().findFragmentByTag("");
    }

    // A drop-gift push in the room shows the drop dialog counting down; a later event closes
    // it and shows the new one.
    @Test
    public void dropGiftEventShowsTheCountdownDialog() {
        RoomChatActivity room = enter();
        DropDialog first = dropGiftEvent(room);
        assertTrue(first.getDialog().isShowing());
        assertEquals("3", first.countDownView.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After 3 s of looper time the countdown has run out and its view is hidden.
        assertEquals(View.GONE, first.countDownView.getVisibility());

        DropDialog second = dropGiftEvent(room);
        // The second push removes the first dialog and adds a new instance rather than reusing it.
        assertFalse(first.isAdded());
        assertNotSame(first, second);
        assertTrue(second.getDialog().isShowing());
    }
}
