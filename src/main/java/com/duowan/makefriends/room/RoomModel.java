package com.duowan.makefriends.room;

import android.os.Handler;

import com.duowan.makefriends.common.provider.sdkmiddleware.api.IChannel;
import com.duowan.makefriends.common.provider.xunhuanroom.api.ISmallRoomLogic;
import com.duowan.makefriends.common.provider.xunhuanroom.data.RoomActionStatus;
import com.duowan.makefriends.provider.ProviderRpc;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import app.context.AppContextHolder;
import app.core.service.ServiceLocator;
import app.room.RoomInfo2;
import app.util.executor.BackgroundExecutor;
import kotlin.Unit;
import platform.common.core.support.callback.RoomCallback;
import platform.common.core.support.data.result.room.FlowerResult;
import platform.common.core.support.data.result.room.RoomOperationResult;
import platform.common.core.support.data.result.room.RoomUpdateResult;

/**
 * The room model, one per app (kept by AppContextHolder). Its work that must not block the main
 * thread runs on its own IO thread. Requests for the joined room go to the Room server; their
 * answers reach FlowerResultHandler (flowers), RoomOperationResultHandler (room operations) and
 * RoomActionUpdateHandler (updates).
 */
public class RoomModel {
    private static final String SERVER = "Room";

    public static RoomModel instance() {
        return AppContextHolder.get().getModel(RoomModel.class);
    }

    /** Lets go of the headset-plug receiver; no part of this build registers one, so none is held. */
    public void unRegisterHeadsetPlugReceiver() {
    }

    public void postIoThread(Runnable task, long delayMillis) {
        Handler io = BackgroundExecutor.prepare("room-io");
        io.postDelayed(task, delayMillis);
    }

    /** Sends count flowers to uid; callback, held weakly, hears the answer (no answer = failure). */
    public void sendFlower(int count, long uid, RoomCallback callback) {
        FlowerResultHandler onResult = new FlowerResultHandler(this, new WeakReference<>(callback));
        Map<String, Object> args = roomArgs();
        args.put("uid", uid);
        args.put("count", count);
        ProviderRpc.INSTANCE.send(SERVER, "sendFlower", args, reply -> {
            onResult.invoke(FlowerResult.from(reply));
            return Unit.INSTANCE;
        }, () -> {
            onResult.invoke(FlowerResult.from(null));
            return Unit.INSTANCE;
        });
    }

    public void kickOut(long uid) {
        Map<String, Object> args = roomArgs();
        args.put("uid", uid);
        roomOperation("kickOut", args, null);
    }

    public void dragUserOutSeat(long uid, int seat) {
        Map<String, Object> args = roomArgs();
        args.put("uid", uid);
        args.put("seat", seat);
        roomOperation("dragUserOutSeat", args, null);
    }

    /** Asks the Room server for func; callback, held weakly, hears code 0 as success. */
    public void roomOperation(String func, Map<String, Object> args, RoomCallback callback) {
        RoomOperationResultHandler onResult = new RoomOperationResultHandler(this, new WeakReference<>(callback));
        ProviderRpc.INSTANCE.send(SERVER, func, args, reply -> {
            onResult.invoke(RoomOperationResult.from(reply));
            return Unit.INSTANCE;
        }, () -> {
            onResult.invoke(null);
            return Unit.INSTANCE;
        });
    }

    /**
     * Sets the room's action status; once the server accepts a change the user made, the room is
     * told of it by a change-action message.
     */
    public void updateRoomAction(RoomActionStatus status, boolean userClick) {
        RoomActionUpdateHandler onResult = new RoomActionUpdateHandler(this, userClick, status);
        ProviderRpc.INSTANCE.send(SERVER, "updateRoomAction", actionArgs(status), reply -> {
            onResult.invoke(RoomUpdateResult.from(reply));
            return Unit.INSTANCE;
        }, () -> {
            onResult.invoke(null);
            return Unit.INSTANCE;
        });
    }

    /** The current room's owner, 0 when not known. */
    public long getMasterUid() {
        return ServiceLocator.get(ISmallRoomLogic.class).getCurRoomOwnerUid();
    }

    /** True when uid sits on a seat of the current room. */
    public boolean isUserInSeat(long uid) {
        RoomInfo2 info = ServiceLocator.get(ISmallRoomLogic.class).getCurRoomInfo();
        if (info != null) {
            for (RoomInfo2.Seat seat : info.seatList()) {
                if (seat.seatUid() == uid) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The joined room (its room id is the channel's sid), or null when in none. */
    public CurrentChatRoom getCurrentChatRoom() {
        long sid = ServiceLocator.get(IChannel.class).getSid();
        return sid == 0 ? null : new CurrentChatRoom(sid);
    }

    public void sendChangeActionMsg(RoomActionStatus status) {
        ProviderRpc.INSTANCE.send(SERVER, "sendChangeActionMsg", actionArgs(status), null);
    }

    private Map<String, Object> actionArgs(RoomActionStatus status) {
        Map<String, Object> args = roomArgs();
        args.put("action", status.getAction());
        args.put("enabled", status.getEnabled());
        return args;
    }

    /** The joined channel's ids, which every room request carries. */
    private static Map<String, Object> roomArgs() {
        IChannel channel = ServiceLocator.get(IChannel.class);
        Map<String, Object> args = new HashMap<>();
        args.put("sid", channel.getSid());
        args.put("ssid", channel.getSsid());
        return args;
    }
}
