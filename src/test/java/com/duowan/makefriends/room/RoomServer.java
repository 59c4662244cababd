package com.duowan.makefriends.room;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hydra.Hydra;
import com.irpcservice.IRPCService;
import com.irpcservice.Message;
import com.irpcservice.RPCParam;
import com.irpcservice.ServiceId;

import android.content.Intent;
import android.os.Looper;

import com.duowan.makefriends.common.provider.login.api.ILogin;
import com.duowan.makefriends.common.provider.sdkmiddleware.api.IChannel;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import kotlin.Unit;
import tv.athena.live.voice.channel.ChannelInfo;
import tv.athena.live.voice.channel.ChannelService;
import tv.athena.live.voice.channel.Result;

import app.core.service.ServiceLocator;

import static org.robolectric.Shadows.shadowOf;

/** The room tests' server side: the requests the app sent through the Hydra stand-in, and replies and pushes handed in. */
public final class RoomServer {
    private RoomServer() {
    }

    /** The latest request for func ([name, param, success, failed]), or null when none was sent. */
    public static List<Object> latest(String func) {
        List<List<Object>> sent = Hydra.hydra().sent;
        for (int i = sent.size() - 1; i >= 0; i--) {
            List<Object> call = sent.get(i);
            if (call.get(0).equals("rpc") && ((RPCParam) call.get(1)).funcName.equals(func)) {
                return call;
            }
        }
        return null;
    }

    /** The arguments of the latest request for func (it must have been sent). */
    public static JSONObject args(String func) {
        List<Object> call = latest(func);
        if (call == null) {
            throw new AssertionError("no request " + func);
        }
        return JSON.parseObject(new String(((RPCParam) call.get(1)).protoData, StandardCharsets.UTF_8));
    }

    /** Answers the latest request for func with json. */
    public static void reply(String func, String json) {
        args(func);
        ((IRPCService.IRPCSuccess) latest(func).get(2)).onCallback(1L, new ServiceId("", func), message(json));
    }

    /** A push from server.func carrying json. */
    public static void push(String server, String func, String json) {
        Hydra.hydra().deliver(new ServiceId(server, func), message(json));
    }

    private static ActivityController<RoomChatActivity> room;

    /**
     * The room screen of room 5 as the servers describe it: its voice channel entered, owned by the
     * signed-in user, seat 2 free; then user 9 ("nine") comes in. closeRoom() leaves it again.
     */
    public static RoomChatActivity startOwnedRoomWithNewcomer() {
        start(new Intent(RuntimeEnvironment.getApplication(), RoomChatActivity.class)
                .putExtra("sid", 5L).putExtra("ssid", 6L), 5L, 6L);
        long me = ServiceLocator.get(ILogin.class).getMyUid();
        reply("getRoomInfo", "{\"ownerInfo\":{\"uid\":" + me + "},\"seats\":[{\"uid\":0,\"status\":0,\"index\":2}]}");
        push("Room", "userEnter", "{\"uid\":9,\"nickname\":\"nine\"}");
        idle();
        return room.get();
    }

    /** The room screen started last, to move it through its lifecycle. */
    public static ActivityController<RoomChatActivity> controller() {
        return room;
    }

    /** Starts the room screen of intent, its voice channel sid/ssid entered as the server accepts it (and its PK asked for). */
    public static RoomChatActivity start(Intent intent, long sid, long ssid) {
        int asked = requests("queryPkInfo");
        open(intent);
        ChannelService.answerEnter(new Result.Success<>(new ChannelInfo(String.valueOf(sid), String.valueOf(ssid))));
        waitFor(() -> ServiceLocator.get(IChannel.class).getSid() == sid && requests("queryPkInfo") > asked);
        return room.get();
    }

    /** Starts the room screen of intent while the channel server refuses the join (5, full). */
    public static RoomChatActivity startRefused(Intent intent) {
        open(intent);
        ChannelService.answerEnter(new Result.Failure(5, "full"));
        waitFor(() -> room.get().isFinishing());
        return room.get();
    }

    private static void open(Intent intent) {
        ServiceLocator.get(IChannel.class).initAudio(true);
        int entered = calls("enterChannel");
        room = Robolectric.buildActivity(RoomChatActivity.class, intent).setup();
        waitFor(() -> calls("enterChannel") > entered);
    }

    private static int requests(String func) {
        return (int) Hydra.hydra().sent.stream().filter(c -> c.get(0).equals("rpc") && ((RPCParam) c.get(1)).funcName.equals(func)).count();
    }

    /** A room test class's rule: forgets earlier requests before each test and leaves the room after it. */
    public static TestRule rule() {
        return new ExternalResource() {
            @Override
            protected void before() {
                Hydra.hydra().sent.clear();
            }

            @Override
            protected void after() {
                closeRoom();
            }
        };
    }

    /** Leaves the room started last (its channel exit answered), so no later test finds it joined. */
    public static void closeRoom() {
        if (room == null) {
            return;
        }
        int exited = calls("exitChannel");
        room.get().finish();
        room.pause().stop().destroy();
        room = null;
        waitFor(() -> calls("exitChannel") > exited);
        ChannelService.answerExit(new Result.Success<>(Unit.INSTANCE));
        waitFor(() -> ServiceLocator.get(IChannel.class).getSid() == 0L);
    }

    private static int calls(String name) {
        return (int) ChannelService.calls.stream().filter(c -> name.equals(c.get(0))).count();
    }

    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("no answer in time");
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static Message message(String json) {
        return new Message("", new Message.Body(json.getBytes(StandardCharsets.UTF_8), "json"), "t", new HashMap<>());
    }
}
