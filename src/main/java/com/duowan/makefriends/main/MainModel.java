package com.duowan.makefriends.main;

import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.duowan.makefriends.main.data.BannerData;
import com.duowan.makefriends.main.data.Result;
import com.duowan.makefriends.main.oldrooms.OldRoomsFragment;
import com.duowan.makefriends.provider.ProviderRpc;

import java.util.Collections;
import java.util.List;

import app.core.service.ServiceLocator;
import app.feedback.callback.ResultCallback;
import app.room.RoomChannelIds;
import app.util.executor.BackgroundExecutor;
import kotlin.Unit;

/**
 * What the main screen is to open on arrival, set by the splash ad; and the home page's banners,
 * room backgrounds and broadcast, as the HomeRoom server last gave them. Replies reach callers on
 * the main thread.
 */
public class MainModel {

    /** Blocks room entry from the home lists for a while after one was started. */
    public static class ClickColdTimer {
        private long until;

        public void start(long millis) {
            until = SystemClock.elapsedRealtime() + millis;
        }

        public boolean isCooling() {
            return SystemClock.elapsedRealtime() < until;
        }
    }

    public final ClickColdTimer clickColdTimer = new ClickColdTimer();
    private volatile List<OldRoomsFragment.RecommendRoomListBg> roomListBgs;
    private volatile String broadcastText = "";

    /** getBanners ({} → {code, data: {bannerList12}}): callback gets the Result, or fails. */
    public void queryBanners(ResultCallback callback) {
        ProviderRpc.INSTANCE.send("HomeRoom", "getBanners", Collections.emptyMap(), reply -> {
            Result<BannerData> result = null;
            try {
                result = JSON.parseObject(reply, new TypeReference<Result<BannerData>>() {});
            } catch (RuntimeException e) {
                // an unreadable reply counts as a failure
            }
            Result<BannerData> answer = result;
            deliver(callback, answer != null, answer);
            return Unit.INSTANCE;
        }, () -> {
            deliver(callback, false, null);
            return Unit.INSTANCE;
        });
    }

    /** getRoomListBg ({} → {list: [{vid, bg, newBg}]}): the special backgrounds of listed rooms. */
    public void queryRoomListBg(ResultCallback callback) {
        ProviderRpc.INSTANCE.send("HomeRoom", "getRoomListBg", Collections.emptyMap(), reply -> {
            List<OldRoomsFragment.RecommendRoomListBg> list = null;
            try {
                list = JSON.parseObject(reply).getJSONArray("list").toJavaList(OldRoomsFragment.RecommendRoomListBg.class);
            } catch (RuntimeException e) {
                // an unreadable reply counts as a failure
            }
            if (list != null) {
                roomListBgs = list;
            }
            deliver(callback, list != null, list);
            return Unit.INSTANCE;
        }, () -> {
            deliver(callback, false, null);
            return Unit.INSTANCE;
        });
    }

    public List<OldRoomsFragment.RecommendRoomListBg> getRoomListBgs() {
        return roomListBgs;
    }

    /** getBroadcastConfig ({} → {text}): the broadcast shown over the banners; pages are told. */
    public void getBroadcastConfig() {
        ProviderRpc.INSTANCE.send("HomeRoom", "getBroadcastConfig", Collections.emptyMap(), reply -> {
            String text = null;
            try {
                JSONObject json = JSON.parseObject(reply);
                text = json == null ? null : json.getString("text");
            } catch (RuntimeException e) {
                // an unreadable reply leaves the broadcast as it was
            }
            if (text != null) {
                broadcastText = text;
                BackgroundExecutor.getMainHandler().post(() ->
                        ServiceLocator.callback(com.duowan.makefriends.main.Callbacks.BroadcastConfigCallBack.class).onBroadcastUpdate());
            }
            return Unit.INSTANCE;
        });
    }

    public String getBroadcastText() {
        return broadcastText;
    }

    private static void deliver(ResultCallback callback, boolean success, Object data) {
        BackgroundExecutor.getMainHandler().post(() -> callback.deliver(success, data));
    }

    private String urlFromSplashAD;
    private RoomChannelIds roomIdFromSplashAD;

    public void setUrlFromSplashAD(String url) {
        urlFromSplashAD = url;
    }

    public void setmRoomIdFormSplashAD(RoomChannelIds roomIds) {
        roomIdFromSplashAD = roomIds;
    }

    /** The room the splash ad asked for, handed out once: it is cleared as it is read. */
    public RoomChannelIds takeRoomIdFormSplashAD() {
        RoomChannelIds roomIds = roomIdFromSplashAD;
        roomIdFromSplashAD = null;
        return roomIds;
    }
}
