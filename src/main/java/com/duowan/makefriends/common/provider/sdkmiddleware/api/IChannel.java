package com.duowan.makefriends.common.provider.sdkmiddleware.api;

/** The voice channel layer. */
public interface IChannel {

    void initAudio(boolean enable);

    /** The joined channel's top sid and sub sid, 0 when none. */
    long getSid();

    long getSsid();

    /** Pauses and resumes the channel's played-out audio, e.g. while a voice is recorded. */
    void pauseOperationAudio();

    void resumeOperationAudio();
}
