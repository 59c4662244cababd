/*
 * Tests the photo wall adapter on a RecyclerView set as the content of a FragmentActivity, with
 * the signed-in uid set to ME. setUserId decides whose wall it is. On the own wall, setMode
 * switches between viewing, selecting, and a selection that skips locked photos. On another user's
 * wall, a locked photo offers a paid unlock, sent as unlockPhoto. Listeners report item counts,
 * checked counts and opened positions.
 */
package com.duowan.makefriends.person.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.duowan.makefriends.common.protocol.nano.YyfriendsUserinfo;
import com.duowan.makefriends.common.provider.login.api.ILogin;
import com.duowan.xunyou.R;
import com.hydra.Hydra;
import com.irpcservice.RPCParam;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.service.ServiceLocator;

@RunWith(RobolectricTestRunner.class)
public class PersonPhotoRecyclerAdapterTest {

    private static final long ME = 42L;
    private FragmentActivity activity;
    private RecyclerView wall;
    private PersonPhotoRecyclerAdapter adapter;

    @Before
    public void setUp() {
        ServiceLocator.get(ILogin.class).setMyUid(ME);
        // The payCost extra of 5 is the price that the pay dialog and the unlockPhoto request
        // show.
        activity = Robolectric.buildActivity(FragmentActivity.class,
                new Intent().putExtra("payCost", 5)).setup().get();
        wall = new RecyclerView(activity, null);
        activity.setContentView(wall);
        adapter = new PersonPhotoRecyclerAdapter(activity);
        wall.setAdapter(adapter);
    }

    private static YyfriendsUserinfo.PhotoInfo photo(String id, boolean locked) {
        YyfriendsUserinfo.PhotoInfo p = new YyfriendsUserinfo.PhotoInfo();
        p.fileId = id;
        p.locked = locked;
        return p;
    }

    /**
     * The child index equals the adapter position here because every list is short enough to be
     * laid out whole.
     */
    private void tap(int position) {
        wall.getChildAt(position).findViewById(R.id.iv_photo).performClick();
    }

    // The own photo wall in select mode picks photos and removes them
    @Test
    public void ownWallSelectsAndRemovesPhotos() {
        List<Integer> sizes = new ArrayList<>();
        List<Integer> counts = new ArrayList<>();
        // sizes receives each item count the adapter reports, and counts receives each number of
        // checked photos.
        adapter.setOnItemsSizeChangeListener(sizes::add);
        adapter.setOnEditModeCheckChangeListener(counts::add);
        adapter.setUserId(ME);
        adapter.addPhotos(Arrays.asList(photo("a", false), photo("b", true), photo("c", false)));
        assertEquals(3, wall.getChildCount());
        // The locked photo b shows the pay tag on the own wall as well.
        assertEquals(View.VISIBLE, wall.getChildAt(1).findViewById(R.id.tv_pay_tag).getVisibility());

        adapter.setMode(1);
        tap(0);
        tap(2);
        assertEquals(Arrays.asList("a", "c"), adapter.getSelectedPhotoIds());
        assertEquals(2, (int) counts.get(counts.size() - 1));

        adapter.removePhotos(adapter.getSelectedPhotoIds());
        // 3 is reported by addPhotos and 1 by the removal of a and c.
        assertEquals(Arrays.asList(3, 1), sizes);
        assertEquals(1, wall.getChildCount());
        // The checked flags shrink with the list, and the remaining photo b is unchecked.
        assertEquals(Arrays.asList(false), adapter.checkedList);

        adapter.setMode(0);
        List<Integer> opened = new ArrayList<>();
        adapter.setOnViewModeClickListener(opened::add);
        // In mode 0 a tap opens the photo at its position and selects nothing.
        tap(0);
        assertEquals(Arrays.asList(0), opened);
        assertTrue(adapter.getSelectedPhotoIds().isEmpty());
    }

    // Mode 2: a locked photo shows the overlay and cannot be selected.
    @Test
    public void lockedPhotoIsNotSelectableInMode2() {
        adapter.setUserId(ME);
        adapter.addPhotos(Arrays.asList(photo("a", true), photo("b", false)));
        adapter.setMode(2);
        // In mode 2 the locked photo gets the overlay and no selection button, so tapping it below
        // selects nothing.
        assertEquals(View.VISIBLE, wall.getChildAt(0).findViewById(R.id.v_not_check).getVisibility());
        assertEquals(View.GONE, wall.getChildAt(0).findViewById(R.id.photo_select_rb).getVisibility());
        tap(0);
        tap(1);
        assertEquals(Arrays.asList("b"), adapter.getSelectedPhotoIds());
    }

    // Another user's locked photo opens the pay dialog; paying sends that photo's id and unlocks nothing here.
    @Test
    public void blurredPhotoOfAnotherUserOpensPayDialogWithItsId() {
        adapter.setUserId(7L);
        adapter.addPhotos(Arrays.asList(photo("p1", false), photo("p2", true)));
        tap(0);
        // An unlocked photo of another user opens no dialog; getLatestDialog may be null if no
        // dialog was ever shown.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        tap(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("解锁照片需要5钻", ((TextView) dialog.findViewById(R.id.msg_box_text)).getText().toString());
        // Calls recorded before the pay tap; only the calls after it are searched.
        int before = Hydra.hydra().sent.size();
        dialog.findViewById(R.id.msg_box_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        RPCParam sent = null;
        // Keeps the last rpc call named unlockPhoto among the new ones; entries that are not rpc
        // calls are skipped before the cast. If none is found, sent stays null and reading
        // protoData throws.
        for (List<Object> call : Hydra.hydra().sent.subList(before, Hydra.hydra().sent.size())) {
            if ("rpc".equals(call.get(0)) && "unlockPhoto".equals(((RPCParam) call.get(1)).funcName)) {
                sent = (RPCParam) call.get(1);
            }
        }
        String body = new String(sent.protoData);
        assertTrue(body, body.contains("\"photoIds\":[\"p2\"]"));
        assertTrue(body, body.contains("\"cost\":5"));
        // The photo stays locked in the adapter after the request is sent.
        assertTrue(adapter.getPhotoInfos().get(1).isLocked());
    }

    // A recycled holder rebound without a checkbox listener must not write into the position it held before.
    @Test
    public void reboundHolderDoesNotChangeTheSelectionOfItsOldPosition() {
        adapter.setUserId(ME);
        adapter.addPhotos(Arrays.asList(photo("a", false), photo("b", true)));
        adapter.setMode(1);
        FrameLayout parent = new FrameLayout(activity);
        // A holder created and bound by hand, outside the RecyclerView, so the same holder can be
        // bound again to another position.
        PersonPhotoRecyclerAdapter.PhotoViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 0);
        holder.photoImage.performClick();
        assertEquals(Arrays.asList("a"), adapter.getSelectedPhotoIds());

        // Setting the field directly changes the mode without setMode, so nothing else is rebound
        // or reset.
        adapter.mode = 2;
        // Rebinding to the locked photo b in mode 2 hides its selection button, and a's selection
        // from position 0 has to stay as it was.
        adapter.onBindViewHolder(holder, 1);
        assertEquals(Arrays.asList("a"), adapter.getSelectedPhotoIds());
    }
}
