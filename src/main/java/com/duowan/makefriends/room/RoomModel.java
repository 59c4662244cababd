package com.duowan.makefriends.room;

import android.os.Handler;

import app.context.AppContextHolder;
import app.util.executor.BackgroundExecutor;

/**
 * The room model, one per app (kept by AppContextHolder). Its work that must not block the main
 * thread runs on its own IO thread.
 */
public class RoomModel {

    public static RoomModel instance() {
        return AppContextHolder.get().getModel(RoomModel.class);
    }

    public void postIoThread(Runnable task, long delayMillis) {
        Handler io = BackgroundExecutor.prepare("room-io");
        io.postDelayed(task, delayMillis);
    }
}
