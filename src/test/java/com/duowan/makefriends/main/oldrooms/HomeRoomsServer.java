package com.duowan.makefriends.main.oldrooms;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duowan.makefriends.common.provider.sdkmiddleware.api.ILoginSdk;
import com.duowan.makefriends.common.provider.sdkmiddleware.api.ISvc;
import com.duowan.makefriends.main.MainActivity;
import com.duowan.makefriends.room.RoomServer;
import com.duowan.xunyou.R;
import com.hydra.Hydra;
import com.irpcservice.IRPCService;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.core.service.ServiceLocator;

/** The home rooms page as the main screen hosts it, with the HomeRoom server's side of it. */
final class HomeRoomsServer {
    private HomeRoomsServer() {
    }

    /** The main screen started with the svc connected; its rooms page, once the server listed tabs 0 and 5. */
    static OldRoomsFragment start() {
        return start("{\"tabs\":[{\"id\":0,\"name\":\"Hot\"},{\"id\":5,\"name\":\"New\",\"type\":2}]}");
    }

    /** The main screen's rooms page, once the server listed the tabs of tabsReply. */
    static OldRoomsFragment start(String tabsReply) {
        ServiceLocator.get(ISvc.class).initSvc();
        ServiceLocator.get(ILoginSdk.class).initCommonService();
        Hydra.hydra().deliverState(IRPCService.State.LOGED_IN);
        idle();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        OldRoomsFragment page = (OldRoomsFragment) main.getFragmentManager().findFragmentByTag("main_tab_1");
        RoomServer.reply("getRoomTabs", tabsReply);
        idle();
        return page;
    }

    /** A room list reply: each name becomes a room (ids from 11 up) with 1500 listeners. */
    static String rooms(boolean noMore, String... names) {
        StringBuilder json = new StringBuilder("{\"noMore\":" + noMore + ",\"rooms\":[");
        for (int i = 0; i < names.length; i++) {
            json.append(i == 0 ? "" : ",").append("{\"room\":{\"roomId\":").append(11 + i).append(",\"name\":\"")
                    .append(names[i]).append("\",\"onlineCount\":1500},\"ownerInfo\":{\"uid\":").append(3 + i).append("}}");
        }
        return json.append("]}").toString();
    }

    /** The room names in the shown tab's list. */
    static List<String> rows(OldRoomsFragment page) {
        ViewGroup list = page.getView().findViewById(R.id.home_room_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.home_room_name)).getText().toString());
        }
        return names;
    }

    /** Answers the latest request for func as failed. */
    static void fail(String func) {
        ((IRPCService.IRPCFailed) RoomServer.latest(func).get(3)).onCallback(1L, new com.irpcservice.ServiceId("", func), new com.irpcservice.Code(1, "failed"), null);
    }

    static void await(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View carouselPage(OldRoomsFragment page) {
        ViewGroup carousel = page.getView().findViewById(R.id.home_room_carousel);
        return carousel.getChildAt(carousel.getChildCount() - 1);
    }
}
