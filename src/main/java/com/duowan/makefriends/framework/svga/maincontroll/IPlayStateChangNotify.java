package com.duowan.makefriends.framework.svga.maincontroll;

/** Broadcast when an SVGA play has ended (or failed to start), so whoever waits for it can go on. */
public interface IPlayStateChangNotify {
    void onFinish();
}
