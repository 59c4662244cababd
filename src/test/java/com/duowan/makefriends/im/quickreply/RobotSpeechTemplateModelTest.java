/*
 * Tests RobotSpeechTemplateModel against RPC calls recorded in Hydra.hydra().sent. Each call is a
 * list holding the kind, the RPCParam, the success callback and the failure callback. A test gets
 * the model from a host activity, sets source type 1, waits for the groups request and answers it
 * with three templates. Later requests are found by function name and answered or failed the same
 * way. Because results may arrive after a delay, until polls with short sleeps and main-looper
 * idles before asserting.
 */
package com.duowan.makefriends.im.quickreply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.duowan.makefriends.im.quickreply.viewmodel.RobotSpeechTemplateModel;
import com.duowan.xunyou.R;
import com.hydra.Hydra;
import com.irpcservice.Code;
import com.irpcservice.IRPCService;
import com.irpcservice.Message;
import com.irpcservice.RPCParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.base.core.framework.viewmodel.ViewModelHelper;
import app.msg.repository.SignedIn;

@RunWith(RobolectricTestRunner.class)
public class RobotSpeechTemplateModelTest {

    /**
     * Collects the recorded calls of kind rpc for one function name, in send order, so index n is
     * the n-th such request.
     */
    private static List<List<Object>> rpcs(String func) {
        List<List<Object>> calls = new ArrayList<>();
        for (List<Object> c : Hydra.hydra().sent) {
            if ("rpc".equals(c.get(0)) && func.equals(((RPCParam) c.get(1)).funcName)) calls.add(c);
        }
        return calls;
    }

    private static void until(BooleanSupplier done) throws InterruptedException {
        // Polls up to 300 times with 10 ms sleeps, about three seconds, idling the main looper
        // each round; the final assert fails the test if done never holds.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Invokes the success callback stored at index 2 with a json body, in the shape a server
     * answer arrives in.
     */
    private static void reply(List<Object> call, String json) {
        ((IRPCService.IRPCSuccess) call.get(2)).onCallback(1, null, new Message("", new Message.Body(json.getBytes(), "json"), "", null));
    }

    private static String entries(String... ids) {
        StringBuilder s = new StringBuilder();
        // Builds a json array whose entries have content "c" plus the id; for ids a and b this
        // gives [{"id":"a","content":"ca"},{"id":"b","content":"cb"}].
        for (String id : ids) s.append(s.length() == 0 ? "" : ",").append("{\"id\":\"").append(id).append("\",\"content\":\"c").append(id).append("\"}");
        return "[" + s + "]";
    }

    /** Opens the templates of source type 1 and hands in three templates of 2, 1 and 4 entries. */
    private static RobotSpeechTemplateModel loaded(FragmentActivity host) throws InterruptedException {
        // Counts earlier groups requests so that only the one started by this load is waited on
        // and answered, even when the count is already nonzero.
        int asked = rpcs("fetchSpeechTemplateGroups").size();
        RobotSpeechTemplateModel model = ViewModelHelper.getViewModel(host, RobotSpeechTemplateModel.class);
        model.setSourceType(1);
        until(() -> rpcs("fetchSpeechTemplateGroups").size() > asked);
        reply(rpcs("fetchSpeechTemplateGroups").get(asked), "[{\"seq\":1,\"textList\":" + entries("a", "b") + "},"
                + "{\"seq\":2,\"textList\":" + entries("c") + "},{\"seq\":3,\"textList\":" + entries("d", "e", "f", "g") + "}]");
        // Waits until the LiveData holds all three templates, so callers start from a loaded
        // model.
        until(() -> model.getTemplates().getValue() != null && model.getTemplates().getValue().size() == 3);
        return model;
    }

    // The auto-reply templates the server lists are shown; a new entry without a place goes
    // after the last template, and selecting every entry by hand turns select-all on.
    @Test
    public void templatesLoadAndANewEntryGoesAfterTheLast() throws Exception {
        SignedIn.as(6001L);
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        RobotSpeechTemplateModel model = loaded(screen.get());
        // The add is expected to carry seq 4, one past the highest seq (3) that loaded handed in.
        model.prepareAdd(0);
        model.addSpeechTemplate2("see you", 1, "", 0);
        String sent = new String(((RPCParam) rpcs("addSpeechTemplate").get(rpcs("addSpeechTemplate").size() - 1).get(1)).protoData);
        assertTrue(sent, sent.contains("\"seq\":4") && sent.contains("\"content\":\"see you\""));

        model.toggleEditMode();
        // Selecting six of the seven entries (2 + 1 + 4) leaves select-all off. The seventh, g,
        // turns it on, and deselecting c turns it off again.
        for (String id : new String[]{"a", "b", "c", "d", "e", "f"}) model.toggleSelect(0, id);
        assertFalse(model.isSelectAll());
        model.toggleSelect(0, "g");
        assertTrue(model.isSelectAll());
        model.toggleSelect(0, "c");
        assertFalse(model.isSelectAll());
        screen.destroy();
    }

    // Deleting asks first and needs a selection; a failed delete keeps the selection and edit mode,
    // a done one leaves edit mode with nothing selected.
    @Test
    public void deleteNeedsASelectionAndKeepsItWhenTheServerFails() throws Exception {
        SignedIn.as(6002L);
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = screen.get();
        RobotSpeechTemplateModel model = loaded(host);
        model.toggleEditMode();
        // With edit mode on and nothing selected, the confirm only shows a toast; no dialog is
        // checked for here.
        model.showDeleteConfirm(host);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请选择要删除的内容", ShadowToast.getTextOfLatestToast());

        model.toggleSelect(0, "c");
        // Taking the count before confirming fixes which delete request belongs to this attempt.
        int asked = rpcs("deleteSpeechTemplate").size();
        model.showDeleteConfirm(host);
        Dialog box = ShadowDialog.getLatestDialog();
        box.findViewById(R.id.msg_box_button).performClick();
        List<Object> first = rpcs("deleteSpeechTemplate").get(asked);
        ((IRPCService.IRPCFailed) first.get(3)).onCallback(1, null, new Code(5, "busy"), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, model.getSelectedIds().size());
        assertTrue(model.isEditing());

        model.showDeleteConfirm(host);
        ShadowDialog.getLatestDialog().findViewById(R.id.msg_box_button).performClick();
        // The retry is the next delete request, at asked + 1. An empty answer ends edit mode,
        // clears the selection and leaves two of the three templates.
        reply(rpcs("deleteSpeechTemplate").get(asked + 1), "{}");
        until(() -> !model.isEditing());
        assertEquals(0, model.getSelectedIds().size());
        until(() -> model.getTemplates().getValue().size() == 2);
        screen.destroy();
    }
}
