/*
 * Drives the room gift panel end to end through the RoomServer rule. The room screen opens the
 * panel, and the test answers the gift-list and bag RPCs by hand before clicking gifts, the count
 * list and the send button. Sends are counted from the entries in Hydra.hydra().sent whose
 * RPCParam names ConsumeAndUse, balances come from replies to queryDiamondBalance, and toasts are
 * read through ShadowToast. Further tests cover bag-count updates in the view model, the receiver
 * encoded in a send request, balance refresh after a send and after a recharge push, gift effect
 * playback, and a panel with no target.
 */
package com.duowan.makefriends.common.ui.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.duowan.makefriends.common.provider.gift.IGiftProtoApi;
import com.duowan.makefriends.common.provider.gift.giftpanel.GeneralGiftViewModel;
import com.duowan.makefriends.common.provider.login.api.ILogin;
import com.duowan.makefriends.common.provider.room.callback.IRoomCallback;
import com.duowan.makefriends.common.provider.xunhuanroom.api.ISmallRoomLogic;
import com.duowan.makefriends.provider.GiftProtoImpl;
import com.duowan.makefriends.room.RoomChatActivity;
import com.duowan.makefriends.room.RoomGiftComponent;
import com.duowan.makefriends.room.RoomServer;
import com.duowan.xunyou.R;
import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.hydra.Hydra;
import com.irpcservice.IRPCService;
import com.irpcservice.Message;
import com.irpcservice.RPCParam;
import com.irpcservice.ServiceId;
import com.opensource.svgaplayer.SVGAImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Collections;

import app.core.module.common.ui.giftcount.GiftCountItem;
import app.core.service.ServiceLocator;
import sdk.proto.turnover.revenue.client.api.msg.GetPropsByAppIdResponse;
import sdk.proto.turnover.revenue.client.api.msg.PropsItem;

@RunWith(RobolectricTestRunner.class)
public class BaseGiftComponentTest {

    @Rule
    public final TestRule room = RoomServer.rule();

    /** The room screen asked to open the gift panel for uid; the gift server answers rose (10) and star (30). */
    private static View openPanel(long uid) {
        // The own uid 42 differs from each target used here (9, 7 and 0).
        ServiceLocator.get(ILogin.class).setMyUid(42L);
        RoomChatActivity room = RoomServer.startOwnedRoomWithNewcomer();
        ServiceLocator.callback(IRoomCallback.IRoomVoiceViewCallback.class).onShowGiftView(uid, 0L, 3);
        return giftsAnswered(room);
    }

    /**
     * Answers the latest GetPropsByAppId request with two props; element 2 of the recorded call is
     * its success callback, and the reply carries the x-ResCode header as "1". The looper is idled
     * twice before the view is read.
     */
    private static View giftsAnswered(RoomChatActivity room) {
        RoomServer.idle();
        RoomGiftComponent panel = (RoomGiftComponent) room.getFragmentManager().findFragmentByTag(RoomGiftComponent.TAG);
        GetPropsByAppIdResponse list = new GetPropsByAppIdResponse();
        list.getPropsList().add(gift(20, "rose", 10L));
        list.getPropsList().add(gift(21, "star", 30L));
        ((IRPCService.IRPCSuccess) RoomServer.latest("GetPropsByAppId").get(2)).onCallback(1L,
                new ServiceId("TurnoverSvcYrpcService", "GetPropsByAppId"),
                new Message("ctx", new Message.Body(MessageNano.toByteArray(list), "pb"), "tr", Collections.singletonMap("x-ResCode", "1")));
        RoomServer.idle();
        RoomServer.idle();
        return panel.getView();
    }

    private static PropsItem gift(int id, String name, long price) {
        PropsItem item = new PropsItem();
        item.setPropsId(id);
        item.setName(name);
        item.setPrice(price);
        return item;
    }

    /**
     * Takes the first page of the gift pager; each child of that page is one gift cell, in the
     * order of the props list.
     */
    private static ViewGroup page(View panel) {
        ViewGroup pages = (ViewGroup) ((ViewGroup) panel.findViewById(R.id.vp_gift)).getChildAt(0);
        return (ViewGroup) pages.getChildAt(0);
    }

    private static void send(View panel) {
        panel.findViewById(R.id.tv_gift_send).performClick();
        RoomServer.idle();
    }

    /**
     * Counts the recorded calls that are ConsumeAndUse RPCs, so that count stands for gift sends
     * that actually went out.
     */
    private static int sends() {
        return (int) Hydra.hydra().sent.stream().filter(c -> c.get(1) instanceof RPCParam
                && ((RPCParam) c.get(1)).funcName.equals("ConsumeAndUse")).count();
    }

    // The room screen opens the gift panel; it shows the gifts the server gives and the bag's count, and a send the
    // unpaid balance can't cover takes the not-enough-balance path and goes nowhere
    @Test
    public void roomOpensPanelWithServerGiftsAndUnpaidSendIsRefused() {
        View panel = openPanel(9L);
        assertEquals(View.GONE, panel.findViewById(R.id.iv_loading).getVisibility());
        ViewGroup page = page(panel);
        assertEquals(2, page.getChildCount());
        // Each cell shows the name, a newline and then the price with the diamond unit.
        assertEquals("rose\n10钻", ((TextView) page.getChildAt(0)).getText().toString());
        assertEquals("star\n30钻", ((TextView) page.getChildAt(1)).getText().toString());
        assertEquals("0", ((TextView) panel.findViewById(R.id.tv_gift_balance)).getText().toString());
        // the bag holds five roses (ToInfo: props 20, count 5): the count list offers them
        ((IRPCService.IRPCSuccess) RoomServer.latest("ToInfo").get(2)).onCallback(1L, new ServiceId("TurnoverSvcYrpcService", "ToInfo"),
                new Message("ctx", new Message.Body(new byte[]{10, 4, 8, 20, 16, 5}, "pb"), "tr", Collections.singletonMap("x-ResCode", "1")));
        RoomServer.idle();

        // Picks rose and opens the count list; row 6 is the last of its 7 rows and carries the
        // bag's remaining count, 5.
        page.getChildAt(0).performClick();
        panel.findViewById(R.id.im_gift_count_panel).performClick();
        assertEquals(new GiftCountItem("剩余数量", 5), ((ListView) panel.findViewById(R.id.lv_room_gift_count)).getAdapter().getItem(6));
        // The balance is 0 and one rose costs 10, so the send is refused and no ConsumeAndUse goes
        // out.
        send(panel);
        assertEquals("余额不足，请充值", ShadowToast.getTextOfLatestToast());
        assertEquals(0, sends());
    }

    // Rules: nothing is sent or counted without a chosen gift; the chosen count (from the list
    // or typed, kept within the maximum) is what is sent and what the balance must cover; with no
    // one to send to, nothing goes out
    @Test
    public void countsAndChoicesRuleTheSend() {
        View panel = openPanel(9L);
        ((GiftProtoImpl) ServiceLocator.get(IGiftProtoApi.class)).onQueryInitInfoNotification();
        // The init notification makes the panel ask for the balance, and the reply sets it to 25.
        RoomServer.reply("queryDiamondBalance", "{\"diamond\":25}");
        RoomServer.idle();
        assertEquals("25", ((TextView) panel.findViewById(R.id.tv_gift_balance)).getText().toString());
        ListView counts = panel.findViewById(R.id.lv_room_gift_count);

        // With no gift chosen, the send is refused and the count button does not open the list.
        send(panel);
        assertEquals("请先选择礼物", ShadowToast.getTextOfLatestToast());
        panel.findViewById(R.id.im_gift_count_panel).performClick();
        assertEquals(View.GONE, counts.getVisibility());

        page(panel).getChildAt(0).performClick();
        // One rose at 10 is within 25, so one send goes out.
        send(panel);
        assertEquals(1, sends());

        panel.findViewById(R.id.im_gift_count_panel).performClick();
        assertEquals(View.VISIBLE, counts.getVisibility());
        assertEquals(7, counts.getAdapter().getCount());
        // The count in row 4, times 10, is more than 25, so this send is refused and the count of
        // sends stays at 1.
        counts.performItemClick(null, 4, 4);
        RoomServer.idle();
        assertEquals(View.GONE, counts.getVisibility());
        send(panel);
        assertEquals("余额不足，请充值", ShadowToast.getTextOfLatestToast());
        assertEquals(1, sends());

        panel.findViewById(R.id.im_gift_count_panel).performClick();
        // Row 6 opens the typed-count input instead of picking a count. Six digits are cut to the
        // five-digit maximum 12345, and a typed 0 is refused with a toast.
        counts.performItemClick(null, 6, 6);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.ll_input).getVisibility());
        TextView input = panel.findViewById(R.id.et_count_input);
        input.setText("123456");
        assertEquals("12345", input.getText().toString());
        input.setText("0");
        panel.findViewById(R.id.tv_count_done).performClick();
        RoomServer.idle();
        assertEquals("请输入赠送数量", ShadowToast.getTextOfLatestToast());
        // A typed 2 costs 2 * 10 = 20, within 25, so the second send goes out.
        input.setText("2");
        panel.findViewById(R.id.tv_count_done).performClick();
        RoomServer.idle();
        assertEquals(View.GONE, panel.findViewById(R.id.ll_input).getVisibility());
        send(panel);
        assertEquals(2, sends());
    }

    // A typed count past the Int range is cut back like any count above the maximum, not a crash
    @Test
    public void overlongTypedCountIsCutToTheMaximum() {
        TextView input = openPanel(9L).findViewById(R.id.et_count_input);
        // 12345678901 is past the Int maximum 2147483647 and still ends as 12345.
        input.setText("12345678901");
        assertEquals("12345", input.getText().toString());
    }

    // Two bag counts in a row, the second back to the shown one: the panel ends on the latest
    @Test
    public void bagCountEndsOnTheLatestOfQuickUpdates() {
        // Uses the view model directly: 5 is delivered first, then 3 and 5 are set with no idle
        // between them, and the value read after idling must be 5.
        GeneralGiftViewModel vm = new GeneralGiftViewModel();
        vm.updateCounts(Collections.singletonMap(20L, 5));
        shadowOf(Looper.getMainLooper()).idle();
        vm.updateCounts(Collections.singletonMap(20L, 3));
        vm.updateCounts(Collections.singletonMap(20L, 5));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(5), vm.getCountMap().get(20L).getValue());
    }

    // The room screen's gift entry opens the panel for the room's owner; a send the balance
    // covers goes to the owner through the gift send task
    @Test
    public void giftEntrySendsToTheRoomOwner() throws Exception {
        ServiceLocator.get(ILogin.class).setMyUid(42L);
        RoomChatActivity room = RoomServer.startOwnedRoomWithNewcomer();
        // Room 5's info names owner uid 7, so the gift entry opens the panel for uid 7.
        ServiceLocator.get(ISmallRoomLogic.class).queryRoomInfo(5L);
        RoomServer.reply("getRoomInfo", "{\"ownerInfo\":{\"uid\":7}}");
        room.findViewById(R.id.room_gift_entry).performClick();
        View panel = giftsAnswered(room);
        ((GiftProtoImpl) ServiceLocator.get(IGiftProtoApi.class)).onQueryInitInfoNotification();
        RoomServer.reply("queryDiamondBalance", "{\"diamond\":25}");
        RoomServer.idle();

        page(panel).getChildAt(0).performClick();
        send(panel);
        assertEquals(1, sends());
        // Reads the send request's protobuf field by field until tag 0, takes the int64 in the
        // field with tag 56 as the receiver and skips every other field.
        CodedInputByteBufferNano request = CodedInputByteBufferNano.newInstance(((RPCParam) RoomServer.latest("ConsumeAndUse").get(1)).protoData);
        long receiver = 0;
        for (int tag; (tag = request.readTag()) != 0; ) {
            if (tag == 56) {
                receiver = request.readInt64();
            } else {
                request.skipField(tag);
            }
        }
        assertEquals(7L, receiver);

        // a send the server accepts, and a recharge pushed, each ask the balance afresh
        IRPCService.IRPCSuccess accepted = (IRPCService.IRPCSuccess) RoomServer.latest("ConsumeAndUse").get(2);
        // Clearing the recorded calls makes latest("queryDiamondBalance") find only a request made
        // after the accepted send.
        Hydra.hydra().sent.clear();
        accepted.onCallback(2L, new ServiceId("TurnoverSvcYrpcService", "ConsumeAndUse"),
                new Message("ctx", new Message.Body(new byte[0], "pb"), "tr", Collections.singletonMap("x-ResCode", "1")));
        RoomServer.waitFor(() -> RoomServer.latest("queryDiamondBalance") != null);
        RoomServer.reply("queryDiamondBalance", "{\"diamond\":15}");
        RoomServer.idle();
        assertEquals("15", ((TextView) panel.findViewById(R.id.tv_gift_balance)).getText().toString());
        Hydra.hydra().sent.clear();
        // The recharge push starts a new balance request; the reply 40 replaces the 15 set after
        // the send.
        RoomServer.push("TurnoverPbUnicast", "CurrencyCharge", "");
        RoomServer.waitFor(() -> RoomServer.latest("queryDiamondBalance") != null);
        RoomServer.reply("queryDiamondBalance", "{\"diamond\":40}");
        RoomServer.idle();
        assertEquals("40", ((TextView) panel.findViewById(R.id.tv_gift_balance)).getText().toString());
    }

    // A gift sent in the room plays its effect (the placeholder movie) over the room, then hides it; so does the next
    @Test
    public void sentGiftEffectPlaysOverTheRoom() throws Exception {
        RoomChatActivity room = RoomServer.startOwnedRoomWithNewcomer();
        // Copies a raw movie into the cache dir so the push can name it by file URI.
        File movie = new File(room.getCacheDir(), "gift.svga");
        try (InputStream in = room.getResources().openRawResource(R.raw.vip_charge)) {
            Files.copy(in, movie.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        ViewGroup holder = room.findViewById(R.id.room_svga_holder);
        RoomServer.push("RoomChat", "gift", "{\"url\":\"" + movie.toURI() + "\",\"name\":\"rose\"}");
        // The holder's first child is a container whose own first child is the SVGAImageView that
        // plays the movie.
        RoomServer.waitFor(() -> holder.getChildCount() > 0 && holder.getChildAt(0).getVisibility() == View.VISIBLE);
        assertTrue(((SVGAImageView) ((ViewGroup) holder.getChildAt(0)).getChildAt(0)).isAnimating());

        // 1100 ms later the container is GONE again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(View.GONE, holder.getChildAt(0).getVisibility());

        RoomServer.push("RoomChat", "gift", "{\"url\":\"" + movie.toURI() + "\",\"name\":\"rose\"}");
        // The second gift reuses the same container, so the holder still has one child.
        RoomServer.waitFor(() -> holder.getChildCount() == 1 && holder.getChildAt(0).getVisibility() == View.VISIBLE);
        assertTrue(((SVGAImageView) ((ViewGroup) holder.getChildAt(0)).getChildAt(0)).isAnimating());
    }

    // Rule: a panel opened for no one sends nothing and asks for someone
    @Test
    public void panelWithoutTargetSendsNothing() {
        // Uid 0 stands for no target: the send is refused with a toast and no ConsumeAndUse goes
        // out.
        View panel = openPanel(0L);
        page(panel).getChildAt(0).performClick();
        send(panel);
        assertEquals("请先选择赠送对象", ShadowToast.getTextOfLatestToast());
        assertEquals(0, sends());
    }
}
