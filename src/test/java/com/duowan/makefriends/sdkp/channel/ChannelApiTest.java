/*
 * Tests ChannelApi's joining, chatting in and leaving of voice channels. ChannelService records
 * each call in a static list and lets the test answer the pending enter or exit with answerEnter
 * or answerExit. setUp starts svc, the common login service and audio, then registers a Receiver
 * with ServiceLocator. The Receiver puts join, fail and leave events as text into a blocking
 * queue, which the tests poll with a 5 s limit. waitFor idles the main looper and sleeps until a
 * condition holds, so a test can wait for ChannelApi to reach the service before answering it.
 */
package com.duowan.makefriends.sdkp.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.common.core.sdk.config.AppConfig;
import app.core.service.ServiceLocator;

import com.duowan.makefriends.common.provider.sdkmiddleware.api.IChannel;
import com.duowan.makefriends.common.provider.sdkmiddleware.api.ILoginSdk;
import com.duowan.makefriends.common.provider.sdkmiddleware.api.ISvc;
import com.hummer.im.HMR;
import com.hummer.im.model.chat.Message;
import com.hydra.Hydra;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import kotlin.Unit;
import tv.athena.live.voice.channel.ChannelInfo;
import tv.athena.live.voice.channel.ChannelService;
import tv.athena.live.voice.channel.Result;

@RunWith(RobolectricTestRunner.class)
public class ChannelApiTest {

    /**
     * Events are polled with a time limit instead of read at once, because they can arrive after
     * the answer that causes them.
     */
    private final BlockingQueue<String> heard = new LinkedBlockingQueue<>();
    private final Object receiver = new Receiver();

    private class Receiver implements ChannelApiCallback.JoinChannelSuccess, ChannelApiCallback.JoinChannelFail,
            ChannelApiCallback.OnLeaveChannel {
        @Override
        public void onJoinChannelSuccess(long context, long subSid, long sid, long ssid) {
            heard.add("joined " + context + " " + subSid + " " + sid + " " + ssid);
        }

        @Override
        public void onJoinChannelFail(long context, long subSid, long sid, long ssid, int code) {
            heard.add("failed " + context + " " + sid + " " + ssid + " " + code);
        }

        @Override
        public void onLeaveChannel() {
            heard.add("left");
        }
    }

    @Before
    public void start() {
        ServiceLocator.get(ISvc.class).initSvc();
        ServiceLocator.get(ILoginSdk.class).initCommonService();
        ServiceLocator.get(IChannel.class).initAudio(true);
        ServiceLocator.register(receiver);
    }

    @After
    public void stop() {
        ServiceLocator.unregister(receiver);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 250 rounds of idle then 20 ms sleep, about 5 s. Idling comes first so work already
        // posted to the main looper runs before the condition is checked again.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static int calls(String name) {
        // The recorded calls are static and keep earlier tests' entries, so tests compare counts
        // taken before and after rather than absolute numbers.
        return (int) ChannelService.calls.stream().filter(c -> name.equals(c.get(0))).count();
    }

    /** Joins as the server would accept it, and waits for the join listeners. */
    private String join(long sid, long ssid) throws InterruptedException {
        // Counted before joining so the wait below detects this join's enterChannel and not an
        // older one.
        int entered = calls("enterChannel");
        long context = ChannelApi.INSTANCE.joinChannel(sid, ssid, "");
        waitFor(() -> calls("enterChannel") > entered);
        // The answered channel's second id is ssid+1, which the join event reports as subSid.
        // Joining 100/200 therefore expects "joined <context> 201 100 200".
        ChannelService.answerEnter(new Result.Success<>(new ChannelInfo(String.valueOf(sid), String.valueOf(ssid + 1))));
        String joined = heard.poll(5, TimeUnit.SECONDS);
        assertEquals("joined " + context + " " + (ssid + 1) + " " + sid + " " + ssid, joined);
        return joined;
    }

    private void leave(long sid, long ssid) throws InterruptedException {
        ChannelApi.INSTANCE.leaveChannel(null, sid, ssid, false);
        // The leave event is expected on the request, before the exit answer. The answer then lets
        // the sid drop back to 0.
        assertEquals("left", heard.poll(5, TimeUnit.SECONDS));
        ChannelService.answerExit(new Result.Success<>(Unit.INSTANCE));
        waitFor(() -> ServiceLocator.get(IChannel.class).getSid() == 0L);
    }

    @Test
    public void joinChatAndLeaveAVoiceChannel() throws Exception {
        join(100L, 200L);
        IChannel channel = ServiceLocator.get(IChannel.class);
        assertEquals(100L, channel.getSid());
        assertEquals(200L, channel.getSsid());
        // Joining ssid 200 must subscribe Hydra to the group named lpfm2_, the app id, and 200.
        List<Object> group = Arrays.asList("subscribeStrGroups", Arrays.asList("lpfm2_" + AppConfig.getAppId() + "_200"));
        // Matches any sent Hydra call whose first two elements are the method name and that group
        // list.
        assertTrue(Hydra.hydra().sent.stream().anyMatch(c -> c.size() > 1 && c.subList(0, 2).equals(group)));

        // Count of HMR calls before sending, so the new one is found at that index.
        int sent = HMR.calls.size();
        ChannelApi.INSTANCE.sendChatMessage(100L, 200L, "hi all", null);
        waitFor(() -> HMR.calls.size() > sent);
        assertEquals("sendMessage", HMR.calls.get(sent).get(0));
        Message message = (Message) HMR.calls.get(sent).get(1);
        // The message's moonTid carries the sid as text, "100" for channel 100.
        assertEquals("100", message.kvExtra.get("moonTid"));
        assertNotNull(message.kvExtra.get("moonExtInfo"));

        leave(100L, 200L);
        assertEquals(0L, channel.getSsid());
    }

    @Test
    public void refusedJoinReportsTheServerCodeAndKeepsNoChannel() throws Exception {
        int entered = calls("enterChannel");
        long context = ChannelApi.INSTANCE.joinChannel(101L, 301L, "pw");
        waitFor(() -> calls("enterChannel") > entered);
        // The server's failure code 5 must be passed on unchanged in the fail event.
        ChannelService.answerEnter(new Result.Failure(5, "full"));
        assertEquals("failed " + context + " 101 301 5", heard.poll(5, TimeUnit.SECONDS));
        // A refused join must leave no channel recorded, so sid reads 0.
        assertEquals(0L, ServiceLocator.get(IChannel.class).getSid());

        // A failure that carries the success code is still reported as a failure.
        int again = calls("enterChannel");
        long second = ChannelApi.INSTANCE.joinChannel(101L, 301L, "pw");
        waitFor(() -> calls("enterChannel") > again);
        ChannelService.answerEnter(new Result.Failure(0, "odd"));
        // Code 0 would read as success, so the fail event is expected to carry 1 instead.
        assertEquals("failed " + second + " 101 301 1", heard.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void joinWhileInAChannelWaitsAndOnlyTheLatestRuns() throws Exception {
        join(102L, 402L);
        int entered = calls("enterChannel");
        // Two joins are asked while still in 102; only the latest, 104/404, may reach the service.
        ChannelApi.INSTANCE.joinChannel(103L, 403L, "");
        ChannelApi.INSTANCE.joinChannel(104L, 404L, "");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(150));
        waitFor(() -> calls("enterChannel") > entered);
        // The extra 100 ms gives a second enterChannel time to appear, so the exact count below
        // shows that only one was made.
        Thread.sleep(100);
        assertEquals(entered + 1, calls("enterChannel"));
        assertTrue(ChannelService.calls.stream().anyMatch(c -> "enterChannel".equals(c.get(0)) && "404".equals(c.get(1))));
        assertTrue(ChannelService.calls.stream().noneMatch(c -> "enterChannel".equals(c.get(0)) && "403".equals(c.get(1))));
        ChannelService.answerEnter(new Result.Success<>(new ChannelInfo("104", "405")));
        assertTrue(heard.poll(5, TimeUnit.SECONDS).startsWith("joined"));
        leave(104L, 404L);
    }
}
