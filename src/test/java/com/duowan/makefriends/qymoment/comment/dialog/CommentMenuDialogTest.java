/*
 * Drives the comment menu dialog's delete flow under Robolectric. `menu` shows a dialog with fixed
 * ids. `delete` clicks delete and then one button of the confirm dialog, and returns the newest
 * call that Hydra recorded. `reply` feeds a JSON body to that call's success callback. A listener
 * is registered with ServiceLocator before each test and removed after it, and it records each
 * delete notification as a string so the ids can be asserted. The main looper is idled after every
 * UI step because showing dialogs and running callbacks are posted work.
 */
package com.duowan.makefriends.qymoment.comment.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.duowan.makefriends.calnelix.comment.ICommentDelNotify;
import com.duowan.makefriends.common.prersonaldata.IPersonal;
import com.duowan.makefriends.common.prersonaldata.UserInfo;
import com.duowan.xunyou.R;
import com.hydra.Hydra;
import com.irpcservice.IRPCService;
import com.irpcservice.Message;
import com.irpcservice.RPCParam;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.service.ServiceLocator;

@RunWith(RobolectricTestRunner.class)
public class CommentMenuDialogTest {

    /**
     * Notifications are kept in arrival order. JUnit makes a new test instance per test method, so
     * this list starts empty in each test.
     */
    private final List<String> heard = new ArrayList<>();

    private final ICommentDelNotify listener = new ICommentDelNotify() {
        @Override
        public void notifyCommentDel(long commentId) {
            heard.add("comment " + commentId);
        }

        @Override
        public void notifyReplyDel(long commentId, long replyCommentId, long uid, long momentId) {
            // Strings have the form "reply comment reply uid moment". With the ids from `menu` and
            // reply 30 this gives "reply 20 30 7 10".
            heard.add("reply " + commentId + " " + replyCommentId + " " + uid + " " + momentId);
        }
    };

    /**
     * `setup()` takes the activity through create, start and resume, so its fragment manager can
     * show dialog fragments. Each test instance gets its own host.
     */
    private final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    @Before
    public void listen() {
        // Registering here and unregistering in `tearDown` stops a listener from one test hearing
        // another test's deletes.
        ServiceLocator.register(listener);
    }

    @After
    public void tearDown() {
        ServiceLocator.unregister(listener);
    }

    private static void idle() {
        // Runs everything queued on the main looper, which Robolectric does not run on its own.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * User 7, moment 10, and comment and parent both 20. The tests pass reply id 0 to delete the
     * comment itself and 30 to delete a reply.
     */
    private CommentMenuDialog menu(long replyId) {
        CommentMenuDialog menu = new CommentMenuDialog();
        menu.setUserId(7L);
        menu.setMomentId(10L);
        menu.setCommentId(20L);
        menu.setParentCommentId(20L);
        menu.setReplyId(replyId);
        menu.show(host.getSupportFragmentManager(), "menu");
        idle();
        return menu;
    }

    /** Clicks delete then the confirm dialog's button; returns the request sent, if any. */
    private List<Object> delete(CommentMenuDialog menu, int confirmButton) {
        // The size is taken first so that a click which sends nothing returns null instead of an
        // earlier request.
        int before = Hydra.hydra().sent.size();
        menu.getDialog().findViewById(R.id.delete).performClick();
        idle();
        // The delete click is expected to have shown a confirm dialog under this tag. If it did
        // not, the lookup is null and the next line throws.
        DialogFragment confirm = (DialogFragment) host.getSupportFragmentManager()
                .findFragmentByTag("CommonConfirmDialog");
        confirm.getDialog().findViewById(confirmButton).performClick();
        idle();
        List<List<Object>> sent = Hydra.hydra().sent;
        // Entries hold the call kind, the RPCParam, the success callback and the failure callback,
        // in that order; `reply` and the tests read them by those positions.
        return sent.size() > before ? sent.get(sent.size() - 1) : null;
    }

    /**
     * Index 2 is the success callback. It receives the body as a JSON message.
     */
    private static void reply(List<Object> request, String body) {
        ((IRPCService.IRPCSuccess) request.get(2)).onCallback(1L, null,
                new Message(null, new Message.Body(body.getBytes(), "json"), null, null));
        idle();
    }

    @Test
    public void ownReplyIsDeletedByItsIdAfterConfirmAndNotifiedWithItsComment() {
        // The signed-in uid is set to 7, the same as the menu's user id. With that, the menu shows
        // button2 and hides button1.
        ServiceLocator.get(IPersonal.class).getMyUserInfo().setValue(new UserInfo(7L, "me", null, new ArrayList<>()));
        CommentMenuDialog menu = menu(30L);
        assertEquals(View.VISIBLE, menu.getDialog().findViewById(R.id.button2).getVisibility());
        assertEquals(View.GONE, menu.getDialog().findViewById(R.id.button1).getVisibility());

        List<Object> request = delete(menu, R.id.tv_confirm);
        RPCParam param = (RPCParam) request.get(1);
        assertEquals("delComment", param.funcName);
        JSONObject args = JSON.parseObject(new String(param.protoData));
        // For a reply, the reply id 30 is sent as commentId, and the comment 20 is sent as
        // parentCommentId.
        assertEquals(30L, args.getLongValue("commentId"));
        assertEquals(20L, args.getLongValue("parentCommentId"));

        // A code-0 answer shows the success toast, fires one reply notification and dismisses the
        // menu.
        reply(request, "{\"code\":0}");
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("reply 20 30 7 10"), heard);
        assertFalse(menu.isAdded());
    }

    @Test
    public void commentDeleteNotifiesOnlyOnCodeZeroAndDecliningSendsNothing() {
        CommentMenuDialog declined = menu(0L);
        // Cancelling sends no request but still dismisses the menu.
        assertEquals(null, delete(declined, R.id.tv_cancel));
        assertFalse(declined.isAdded());

        // A non-zero code shows the failure toast.
        reply(delete(menu(0L), R.id.tv_confirm), "{\"code\":1}");
        assertEquals("删除失败", ShadowToast.getTextOfLatestToast());
        List<Object> failed = delete(menu(0L), R.id.tv_confirm);
        ((IRPCService.IRPCFailed) failed.get(3)).onCallback(1L, null, null, null);
        idle();
        assertTrue(heard.isEmpty());

        CommentMenuDialog top = menu(0L);
        List<Object> request = delete(top, R.id.tv_confirm);
        // With reply id 0, the request's commentId is the comment's own id, 20, and success gives
        // the "comment 20" notification.
        assertEquals(20L, JSON.parseObject(new String(((RPCParam) request.get(1)).protoData)).getLongValue("commentId"));
        reply(request, "{\"code\":0}");
        assertEquals(Arrays.asList("comment 20"), heard);
        assertFalse(top.isAdded());
    }
}
